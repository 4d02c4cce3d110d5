/*
 * Renders a home-screen widget image off-screen. renderWidget picks a layout from the widget type,
 * orientation and aspect ratio, then inflates it. It fills the views with styled layered
 * drawables, the radar bitmap and a position marker, then measures, lays out and draws the view
 * into a new ARGB bitmap. toPixelPoint places geographic points on the radar bitmap by scaling
 * their offset from the static origin by the static mapExtent, both set once in the static
 * initializer. The cloud and legacy icon builders turn a radar level into a bucket 0–5 through
 * levelIndex, and that bucket picks the colors, tags and lit layers.
 */
package org.velrolia.meteor.wg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.n;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.velrolia.component.RadarDotDrawable;
import org.velrolia.component.RadarDrawable;
import org.velrolia.lib.PermissionHelper;
import org.velrolia.meteor.MeteorConstants;
import org.velrolia.meteor.R;
import org.velrolia.meteor.WidgetPositionView;
import org.osmdroid.util.GeoPoint;

public final class MeteorWidgetGenerator {

  /**
   * Offset of centerPointC from origin, in the same units n.a returns; toPixelPoint divides by it
   * to turn an offset into a fraction of the bitmap size.
   */
  public static final int[] mapExtent;
  /**
   * Holds the n.a result for centerPointB, which is subtracted from every point before scaling.
   */
  public static final n origin;
  /**
   * Shared static formatter, using the default locale and time zone.
   */
  public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
  /**
   * Every layer name of the cloud drawable that createCloudIcon restyles, lit or not.
   */
  public final String[] iconKeys = {"wgf_cloud", "wgf9", "wgf8", "wgf7", "wgf6", "wgf5", "wgf4", "wgf3",
      "wgf2", "wgf1"};
  /**
   * Parallel to cityCoords: mapNames[i] is the map layer for the latitude/longitude pair
   * cityCoords[i], so both arrays must keep the same length and order.
   */
  public final String[] mapNames = {"map_usti", "map_liberec", "map_hradec", "map_pardubice",
      "map_olomouc", "map_zlin", "map_budejovice", "map_plzen", "map_praha", "map_brno",
      "map_ostrava"};
  public final Double[][] cityCoords = {{50.6604875, 14.0406928}, {50.7699972, 15.0584492},
      {50.2092283, 15.8327683}, {50.0378047, 15.7772939}, {49.5938686, 17.2508706},
      {49.2266542, 17.6663339}, {48.9744689, 14.4743419}, {49.7477831, 13.3783489},
      {50.0835494, 14.4341414}, {49.2002211, 16.6078411}, {49.8346453, 18.2820442}};
  /**
   * Colors indexed by bucket 0–5, the value from levelIndex.
   */
  public static final int[] levelColors = {0, -12975894, -15816192, -488448, -1179648,
      -16777216};
  /**
   * Legacy-drawable layer filled for each bucket; null at bucket 0 means no layer gets a level
   * fill.
   */
  public static final String[] levelTags = {null, "l1", "l2", "l3", "l4", "l5"};
  /**
   * Maps a radar level 0–15 (16 entries) to a bucket, e.g. level 7 gives 2 and level 15 gives 5.
   */
  public static final int[] levelIndex = {0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5};
  /**
   * Per bucket, the cloud layers drawn in the level color; higher buckets light more layers, and
   * bucket 0 is empty so every layer keeps the faint default style.
   */
  public final String[][] levelIconNames = {{},
      {"wgf_cloud", "wgf5"},
      {"wgf_cloud", "wgf6", "wgf5", "wgf4"},
      {"wgf_cloud", "wgf7", "wgf6", "wgf5", "wgf4", "wgf3"},
      {"wgf_cloud", "wgf8", "wgf7", "wgf6", "wgf5", "wgf4", "wgf3", "wgf2"},
      {"wgf_cloud", "wgf9", "wgf8", "wgf7", "wgf6", "wgf5", "wgf4", "wgf3", "wgf2", "wgf1"}};
  public final Context context;

  static {
    // Runs once at class load; origin must be set before mapExtent, which is measured from it.
    GeoPoint cp = MeteorConstants.centerPointB;
    int[] o = n.a(cp.getLatitude(), cp.getLongitude());
    origin = new n();
    origin.a = o[0];
    origin.b = o[1];

    int[] point = new int[2];
    {
      cp = MeteorConstants.centerPointC;
      int[] p = n.a(cp.getLatitude(), cp.getLongitude());
      // The two center points must differ on both axes, or the ratio in toPixelPoint divides by
      // zero.
      point[0] = p[0] - origin.a;
      point[1] = p[1] - origin.b;
    }
    mapExtent = point;
  }

  public MeteorWidgetGenerator(Context context) {
    this.context = context;
  }

  /**
   * Scales each axis of the offset from origin by bitmap size over mapExtent and returns null
   * outside [0,w)×[0,h); e.g. w=600, mapExtent[0]=1200, offset 300 gives ratio 0.5 and x=150.
   */
  public static Point toPixelPoint(double lat, double lon, int w, int h) {
    int[] o = new int[2];
    {
      int[] ll = n.a(lat, lon);
      o[0] = ll[0] - origin.a;
      o[1] = ll[1] - origin.b;
    }

    double ratio = (double) w / mapExtent[0];
    int x = (int) Math.round(ratio * o[0]);
    ratio = (double) h / mapExtent[1];
    int y = (int) Math.round(ratio * o[1]);
    if (x < 0 || y < 0 || x >= w || y >= h) {
      return null;
    }
    return new Point(x, y);
  }

  /**
   * Scales the color's existing alpha by a, truncates and clamps to 0–255; e.g. alpha 224 with
   * a=0.35 gives 78.4, stored as 78.
   */
  public static int withAlpha(int color, float a) {
    int alpha = (int) (Color.alpha(color) * a);
    if (alpha > 255) {
      alpha = 255;
    } else if (alpha < 0) {
      alpha = 0;
    }
    return ColorUtils.setAlphaComponent(color, alpha);
  }

  /**
   * Loads the layered drawable and restyles only its "wgf_num" layer with the given color and
   * stroke width.
   */
  public org.velrolia.component.LayeredDrawable createNumberIcon(int drawableId,
      int fgColor, float width) {
    org.velrolia.component.PaintStyle s = new org.velrolia.component.PaintStyle(fgColor, width);
    org.velrolia.component.LayeredDrawable d =
        org.velrolia.component.LayeredDrawable.fromResource(context.getResources(), drawableId);
    d.setStyle("wgf_num", s);
    return d;
  }

  /**
   * w and h are in dp; radarLevels needs six entries when the future row is shown; center is {lat,
   * lon} or null; the returned bitmap takes the measured view size in pixels.
   */
  public Bitmap renderWidget(Bitmap bitmap, int[] radarLevels, int w, int h, Date time,
      Double[] center, WidgetParams params) {
    // Wraps the context in the AppCompat theme so the AppCompat views in these layouts inflate.
    ContextThemeWrapper ctw =
        new ContextThemeWrapper(context, R.style.Theme_AppCompat);

    LayoutInflater layoutInflater =
        (LayoutInflater) ctw.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Used only by the default branches (AUTO, ordinal 0); e.g. for NEON, 0.8 gives
    // portrait_extra, 1.0 portrait, 1.5 land and 2.0 land_extra.
    float whr = (float) w / h;
    int layout;

    // orientation ordinals 1, 2 are fixed portrait, 3, 4 fixed landscape; others go by aspect ratio
    if (params.type == WidgetType.OLDSCHOOL) {
      switch (params.orientation.ordinal()) {
        case 1:
        case 2:
          layout = R.layout.wg2v5;
          break;
        default:
          // OLDSCHOOL AUTO goes landscape from 1.4 upward, e.g. 280×140 dp gives 2.0 and
          // wg2v5_land.
          layout = whr >= 1.4f ? R.layout.wg2v5_land : R.layout.wg2v5;
          break;
        case 3:
        case 4:
          layout = R.layout.wg2v5_land;
          break;
      }
    } else {
      switch (params.orientation.ordinal()) {
        case 1:
          layout = R.layout.wg2v4_portrait;
          break;
        case 2:
          layout = R.layout.wg2v4_portrait_extra;
          break;
        case 3:
          layout = R.layout.wg2v4_land;
          break;
        case 4:
          layout = R.layout.wg2v4_land_extra;
          break;
        default:
          layout = R.layout.wg2v4_portrait_extra;
          if (whr <= 0.9f) {
            break;
          }
          layout = R.layout.wg2v4_land_extra;
          if (whr >= 1.8f) {
            break;
          }
          layout = R.layout.wg2v4_land;
          if (whr >= 1.3f) {
            break;
          }
          layout = R.layout.wg2v4_portrait;
      }
    }

    PenSize lineWidth = params.lineWidth;

    View v;
    // Without a center or location permission, the chosen layout is dropped for wg2v4_portrait and
    // the future row is hidden further down.
    boolean showFuture =
        params.showFuture && center != null && PermissionHelper.hasLocationPermission(context);
    v = layoutInflater.inflate(showFuture ? layout : R.layout.wg2v4_portrait, null);

    TextView clock = v.findViewById(R.id.time);
    WidgetPositionView pos = v.findViewById(R.id.position);
    AppCompatImageView map = v.findViewById(R.id.map);
    AppCompatImageView f1 = v.findViewById(R.id.f1);
    AppCompatImageView f2 = v.findViewById(R.id.f2);
    AppCompatImageView f3 = v.findViewById(R.id.f3);
    AppCompatImageView f4 = v.findViewById(R.id.f4);
    AppCompatImageView f5 = v.findViewById(R.id.f5);
    AppCompatImageView f6 = v.findViewById(R.id.f6);
    AppCompatImageView l1 = v.findViewById(R.id.l1);
    AppCompatImageView l2 = v.findViewById(R.id.l2);
    AppCompatImageView l3 = v.findViewById(R.id.l3);
    AppCompatImageView l4 = v.findViewById(R.id.l4);
    AppCompatImageView l5 = v.findViewById(R.id.l5);
    AppCompatImageView l6 = v.findViewById(R.id.l6);
    AppCompatImageView adjust = v.findViewById(R.id.settings);
    View future = v.findViewById(R.id.future);

    int fgColor = params.fgColor;

    GradientDrawable bgDrawable = new GradientDrawable();
    bgDrawable.setShape(GradientDrawable.RECTANGLE);
    bgDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.main_default_roundin));
    bgDrawable.setColor(params.bgColor);
    v.setBackground(bgDrawable);

    // lw is the chosen pen width in pixels; sw is the NORMAL width capped at lw, so THIN gives 1
    // dp for both while THICK keeps number labels at 1.5 dp.
    float lw = TypedValue.applyDimension(lineWidth.unit, lineWidth.weight,
        context.getResources().getDisplayMetrics());
    float sw = TypedValue.applyDimension(PenSize.NORMAL.unit,
        PenSize.NORMAL.weight,
        context.getResources().getDisplayMetrics());
    if (lw < sw) {
      sw = lw;
    }

    // Slots f1–f6 take radarLevels[0] to [5] in order; l1–l6 get fixed number icons in NEON only.
    if (showFuture) {
      if (params.type == WidgetType.NEON) {
        f1.setImageDrawable(
            createCloudIcon(lw, params.radarAlpha, fgColor, radarLevels[0]));
        f2.setImageDrawable(
            createCloudIcon(lw, params.radarAlpha, fgColor, radarLevels[1]));
        f3.setImageDrawable(
            createCloudIcon(lw, params.radarAlpha, fgColor, radarLevels[2]));
        f4.setImageDrawable(
            createCloudIcon(lw, params.radarAlpha, fgColor, radarLevels[3]));
        f5.setImageDrawable(
            createCloudIcon(lw, params.radarAlpha, fgColor, radarLevels[4]));
        f6.setImageDrawable(
            createCloudIcon(lw, params.radarAlpha, fgColor, radarLevels[5]));
        l1.setImageDrawable(createNumberIcon(R.drawable.ic_cloud_10, fgColor, sw));
        l2.setImageDrawable(createNumberIcon(R.drawable.ic_cloud_20, fgColor, sw));
        l3.setImageDrawable(createNumberIcon(R.drawable.ic_cloud_30, fgColor, sw));
        l4.setImageDrawable(createNumberIcon(R.drawable.ic_cloud_40, fgColor, sw));
        l5.setImageDrawable(createNumberIcon(R.drawable.ic_cloud_50, fgColor, sw));
        l6.setImageDrawable(createNumberIcon(R.drawable.ic_cloud_60, fgColor, sw));
      } else if (params.type == WidgetType.OLDSCHOOL) {
        f1.setImageDrawable(
            createLegacyIcon("lb10", lw, fgColor, radarLevels[0], params.radarAlpha));
        f2.setImageDrawable(
            createLegacyIcon("lb20", lw, fgColor, radarLevels[1], params.radarAlpha));
        f3.setImageDrawable(
            createLegacyIcon("lb30", lw, fgColor, radarLevels[2], params.radarAlpha));
        f4.setImageDrawable(
            createLegacyIcon("lb40", lw, fgColor, radarLevels[3], params.radarAlpha));
        f5.setImageDrawable(
            createLegacyIcon("lb50", lw, fgColor, radarLevels[4], params.radarAlpha));
        f6.setImageDrawable(
            createLegacyIcon("lb60", lw, fgColor, radarLevels[5], params.radarAlpha));
      }
    } else {
      // Hides the whole future row, so its slots keep no drawables.
      future.setVisibility(View.GONE);
    }

    //draw image
    AppCompatImageView image = v.findViewById(R.id.image);

    // SHARP draws dots; the other modes fall through to RadarDrawable.
    if (RadarDot.SHARP == params.radarDot) {
      RadarDotDrawable drawable = new RadarDotDrawable();
      drawable.rect = new RectF();
      drawable.paint = new Paint();
      drawable.bitmap = bitmap;
      drawable.paint.setAntiAlias(true);
      image.setImageDrawable(drawable);
    } else {
      float percentageDynamic =
          RadarDot.EXTRA == params.radarDot ? 1.0f : 0.0f;
      RadarDrawable drawable;
      drawable = new RadarDrawable();
      drawable.paint = new Paint();
      drawable.bitmap = bitmap;
      drawable.dynamicFactor = percentageDynamic;
      image.setImageDrawable(drawable);
    }
    // Set on the view, so it applies on top of whatever the drawable paints.
    image.setAlpha(params.radarAlpha);

    Point centerPt = null;
    if (center != null) {
      // The marker uses radar-bitmap pixel coordinates, not view coordinates, and a point off the
      // bitmap yields null.
      centerPt = toPixelPoint(center[0], center[1], bitmap.getWidth(), bitmap.getHeight());
    }

    if (centerPt != null) {
      pos.setPositionColor(fgColor);
      pos.setPosition(centerPt);
      // Marker stroke is half the pen width, raised to at least 1 px; e.g. THIN at density 1 gives
      // 0.5, which becomes 1.
      float lp = TypedValue.applyDimension(lineWidth.unit, lineWidth.weight * 0.5f,
          context.getResources().getDisplayMetrics());
      if (lp < 1) {
        lp = 1;
      }
      pos.setPositionWidth(lp);
      pos.invalidate();
    } else {
      pos.setVisibility(View.GONE);
    }

    //draw SVGs
    org.velrolia.component.LayeredDrawable d;

    d = org.velrolia.component.LayeredDrawable.fromResource(context.getResources(), R.drawable.ic_settings_wire_24dp);
    org.velrolia.component.PaintStyle s = new org.velrolia.component.PaintStyle(fgColor, lw);
    d.setStyle("settings", s);
    adjust.setImageDrawable(d);

    // The map outline and every city layer share one PaintStyle.
    d = org.velrolia.component.LayeredDrawable.fromResource(context.getResources(), R.drawable.ic_wg2_map);
    s = new org.velrolia.component.PaintStyle(fgColor, lw);
    d.setStyle("map_border", s);
    for (int i = 0; i < mapNames.length; i++) {
      double lat = cityCoords[i][0], lng = cityCoords[i][1];
      Point p = toPixelPoint(lat, lng, bitmap.getWidth(), bitmap.getHeight());
      bitmap.getPixel(p.x, p.y);
      d.setStyle(mapNames[i], s);
    }
    map.setImageDrawable(d);

    //And show clock
    if (clock != null) {
      if (time != null) {
        clock.setText(timeFormat.format(time));
        clock.setTextColor(fgColor);
      } else {
        clock.setVisibility(View.GONE);
      }
    }

    //render
    int rw, rh, mw, mh;
    // The requested dp size is converted to pixels and truncated.
    rw = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w,
        context.getResources().getDisplayMetrics());
    rh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h,
        context.getResources().getDisplayMetrics());

    int wms = View.MeasureSpec.makeMeasureSpec(rw, View.MeasureSpec.EXACTLY);
    // First pass fixes the width and lets the height reach one pixel over rh; any measured height
    // above rh triggers the second pass.
    int hms = View.MeasureSpec.makeMeasureSpec(rh + 1, View.MeasureSpec.AT_MOST);
    v.measure(wms, hms);

    mw = v.getMeasuredWidth();
    mh = v.getMeasuredHeight();
    // too tall for the requested height: fix the height and let the width shrink instead
    if (mh > rh) {
      wms = View.MeasureSpec.makeMeasureSpec(rw, View.MeasureSpec.AT_MOST);
      hms = View.MeasureSpec.makeMeasureSpec(rh, View.MeasureSpec.EXACTLY);
      v.measure(wms, hms);
      mw = v.getMeasuredWidth();
      mh = v.getMeasuredHeight();
    }

    // Layout must run before draw; otherwise the view size is zero and createBitmap rejects it.
    v.layout(0, 0, mw, mh);

    // Sized from the laid-out view, so after the second pass it can be narrower than rw.
    Bitmap dwg = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(dwg);
    v.draw(c);
    return dwg;
  }

  /**
   * Negative levels clamp to 0. Lit layers get a white stroke, a glow in the bucket color scaled
   * by alpha and a fill at 0.35 of that alpha. Unlit layers share a faint foreground style. E.g.
   * level 5 gives bucket 2, which lights wgf_cloud, wgf6, wgf5 and wgf4.
   */
  public org.velrolia.component.LayeredDrawable createCloudIcon(float lw, float alpha, int fgColor, int radarLevel) {
    radarLevel = radarLevel < 0 ? 0 : radarLevel;

    int idx = levelIndex[radarLevel];
    org.velrolia.component.LayeredDrawable d;

    d = org.velrolia.component.LayeredDrawable.fromResource(context.getResources(), R.drawable.ic_cloud_full2);
    String[] iconNames = levelIconNames[idx];
    Set<String> set = new HashSet<>();
    set.addAll(Arrays.asList(iconNames));
    org.velrolia.component.PaintStyle defaultStyle =
        new org.velrolia.component.PaintStyle(ColorUtils.setAlphaComponent(fgColor, 32), lw);
    for (String key : iconKeys) {
      org.velrolia.component.PaintStyle s;
      if (set.contains(key)) {
        int bgColor = levelColors[idx];
        s = new org.velrolia.component.PaintStyle();
        s.strokeColor = 0xFFFFFFFF;
        s.shadowColor = withAlpha(bgColor, alpha);
        s.strokeWidth = lw;
        s.shadowRadius = lw * 2.5f;
        s.fillColor = withAlpha(bgColor, alpha * 0.35f);
      } else {
        s = defaultStyle;
      }
      d.setStyle(key, s);
    }
    return d;
  }

  /**
   * Fills the bucket's tag layer at alpha×255 (0.75 gives 191), then strokes the border, tints
   * "bg" and strokes the number layer (e.g. "lb30") at 80% of the foreground alpha.
   */
  public org.velrolia.component.LayeredDrawable createLegacyIcon(String number, float width,
      int fgColor, int radarLavel, float alpha) {
    radarLavel = radarLavel < 0 ? 0 : radarLavel;

    int idx = levelIndex[radarLavel];
    String tag = levelTags[idx];
    int bgColor = levelColors[idx];

    org.velrolia.component.LayeredDrawable d;

    d = org.velrolia.component.LayeredDrawable.fromResource(context.getResources(), R.drawable.ic_legacy_widget4);

    if (tag != null) {
      org.velrolia.component.PaintStyle s = new org.velrolia.component.PaintStyle();
      // Replaces the color's alpha outright, unlike withAlpha, which scales it.
      s.fillColor = ColorUtils.setAlphaComponent(bgColor, (int) (alpha * 255));
      d.setStyle(tag, s);
    }

    org.velrolia.component.PaintStyle s = new org.velrolia.component.PaintStyle();
    s.strokeColor = fgColor;
    s.strokeWidth = width;
    d.setStyle("border", s);

    s = new org.velrolia.component.PaintStyle();
    s.fillColor = ColorUtils.setAlphaComponent(fgColor, 20);
    d.setStyle("bg", s);

    s = new org.velrolia.component.PaintStyle();
    s.strokeColor = withAlpha(fgColor, 0.8f);
    s.strokeWidth = width;
    d.setStyle(number, s);

    return d;
  }
  /**
   * Drawing settings of one widget; saved with the widget's config as JSON.
   */
  public static class WidgetParams implements java.io.Serializable {
    public WidgetType type = WidgetType.NEON;
    public WidgetOrientation orientation = WidgetOrientation.AUTO;
    public PenSize lineWidth = PenSize.NORMAL;
    public RadarDot radarDot = RadarDot.SHARP;
    /**
     * Expected in 0–1: used as view alpha, as a multiplier in withAlpha and times 255 in the
     * legacy icons.
     */
    public float radarAlpha = 0.75f;
    public int bgColor = 0xC3000000;
    public int fgColor = 0xE0FFFFFF;
    public boolean showFuture = true;
  }

  public enum WidgetType {
    NEON, OLDSCHOOL
  }

  /**
   * AUTO picks the layout from the aspect ratio; the others fix it.
   */
  public enum WidgetOrientation {
    AUTO, PORTRAIT, PORTRAIT_EXTRA, LANDSCAPE, LANDSCAPE_EXTRA
  }

  /**
   * SHARP selects RadarDotDrawable; SMOOTH and EXTRA use RadarDrawable with dynamicFactor 0 and 1.
   */
  public enum RadarDot {
    SHARP, SMOOTH, EXTRA
  }

  /**
   * Line width as a TypedValue unit and size.
   */
  public enum PenSize {
    /**
     * Weights are in dp; NORMAL also sets the upper limit for number-label strokes.
     */
    THIN(TypedValue.COMPLEX_UNIT_DIP, 1f), NORMAL(TypedValue.COMPLEX_UNIT_DIP, 1.5f),
    THICK(TypedValue.COMPLEX_UNIT_DIP, 2.5f);

    /**
     * A TypedValue COMPLEX_UNIT constant, passed with weight to applyDimension.
     */
    public final int unit;
    public final float weight;

    PenSize(int unit, float weight) {
      this.unit = unit;
      this.weight = weight;
    }
  }
}
