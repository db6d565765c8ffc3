package expo.modules.mapboxnavigation;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static int maneuverView = 2131296625;
    public static int mapView = 2131296626;
    public static int recenter = 2131296758;
    public static int routeOverview = 2131296782;
    public static int soundButton = 2131296827;
  }

  public static final class layout {
    private layout() {}

    public static int navigation_view = 2131493005;
  }

  public static final class string {
    private string() {}

    public static int android_auto_message = 2131820577;
    public static int android_auto_title = 2131820578;
    public static int exit = 2131820714;
    public static int mapbox_access_token = 2131820764;
  }

  public static final class style {
    private style() {}

    public static int MapboxCustomManeuverStyle = 2131886368;
    public static int MapboxCustomManeuverTurnIconStyle = 2131886369;
  }
}
