package ru.gartetec.app;

public final class R {
  private R() {}

  public static final class color {
    public static int ic_launcher_background = 2131034220;

    private color() {}
  }

  public static final class drawable {
    public static int ic_notification = 2131165320;

    public static int splash = 2131165363;

    private drawable() {}
  }

  public static final class id {
    public static int offlineBar = 2131231012;

    public static int offlineText = 2131231013;

    public static int retryButton = 2131231037;

    public static int runtimeBar = 2131231045;

    public static int runtimeRetryButton = 2131231046;

    public static int splash = 2131231083;

    public static int swipeRefresh = 2131231103;

    public static int updateBar = 2131231158;

    public static int updateButton = 2131231159;

    public static int updateHelpLink = 2131231160;

    public static int webview = 2131231169;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131427356;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131492864;

    public static int ic_launcher_foreground = 2131492865;

    public static int ic_launcher_round = 2131492866;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131689500;

    public static int gcm_defaultSenderId = 2131689540;

    public static int google_api_key = 2131689541;

    public static int google_app_id = 2131689542;

    public static int google_crash_reporting_api_key = 2131689543;

    public static int google_storage_bucket = 2131689544;

    public static int no_connection = 2131689620;

    public static int project_id = 2131689626;

    public static int push_channel_id = 2131689627;

    public static int push_channel_name = 2131689628;

    public static int retry = 2131689634;

    public static int update_available = 2131689652;

    public static int update_help_link = 2131689653;

    public static int update_now = 2131689654;

    private string() {}
  }

  public static final class style {
    public static int Theme_GarteTec = 2131755614;

    private style() {}
  }

  public static final class xml {
    public static int file_paths = 2131886080;

    private xml() {}
  }
}
