package com.selbelor.bowlingwithwild3d.resources;

public final class R {
  private R() {}

  public static final class integer {
    public static final int google_play_services_version = 2131296259;

    private integer() {}
  }

  public static final class mipmap {
    public static final int notification_large = 2131492868;

    public static final int notification_small = 2131492869;

    private mipmap() {}
  }

  public static final class xml {
    public static final int network_security_config = 2131886080;

    public static final int provider_paths = 2131886081;

    private xml() {}
  }
}
