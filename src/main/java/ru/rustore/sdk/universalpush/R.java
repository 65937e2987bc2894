package ru.rustore.sdk.universalpush;

public final class R {
  private R() {}

  public static final class drawable {
    public static int universalpush_default_notification_icon = 2131165368;

    private drawable() {}
  }

  public static final class string {
    public static int push_client_default_open_error = 2131689633;

    public static int universalpush_default_notification_channel_name = 2131689651;

    private string() {}
  }
}
