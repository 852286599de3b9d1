/*
 * Draws a scrollable, zoomable map of building and node tiles on a SurfaceView, with optional
 * background and fog-of-war images, name labels, a hero marker, a travel path, bobbing tile icons
 * and a tutorial arrow. Callers supply map objects, movement, location and image paths through
 * setters. redraw then signals the DrawThread, and prepareForRendering turns that state into
 * tiles, tap polygons and sprites that onDraw paints layer by layer. Gestures from ActionDetector
 * scroll and zoom through Scroller and Zoomer. Taps are mapped into map coordinates and hit-tested
 * against per-tile polygons before a click animation and a delayed tile-tap callback. All images
 * go through one BitmapCache keyed by path, or by path plus faction number for tinted copies.
 */
package org.dravanex.android.custom.view.isometric;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.dravanex.android.R;
import org.dravanex.android.gson.mapzone.GlobalMapNamesParser;
import org.dravanex.android.mvc.entity.mapzone.GlobalMapNamesEntity;
import org.dravanex.android.mvc.entity.mapzone.MapZoneEntity;
import org.dravanex.android.utils.ConvexHullUtil;
import org.dravanex.android.utils.DisplayUtil;
import org.dravanex.android.utils.FileReaderUtil;
import org.dravanex.android.utils.ImageLoader;
import org.dravanex.android.utils.ImageUtil;
import org.dravanex.android.utils.MathUtil;
import org.dravanex.android.utils.PhotoShopUtil;
import org.dravanex.android.utils.VersionUtil;

/**
 * Surface lifecycle, gesture, zoom-end and travel-animation-end callbacks all arrive here, so this
 * view is the single owner of the map state they act on.
 */
public class IsometricMapView extends SurfaceView implements SurfaceHolder.Callback, ActionDetector.OnActionListener,
		Zoomer.OnZoomFinishedListener, TravelAnimationSprite.OnApplicationFinishedListener {

	private static final String TAG = "IsometricMapView";

	private static final float START_ZOOM = 1f;

	private static final float END_ZOOM = 2f;

	private static final String GLOBALMAP_NAMES_JSON = "globalmap-names.json";

	private static final String HERO_MARKER_PATH = "images/maps/flags/";

	private static final String PNG = ".png";

	/**
	 * Node type values compared with location.getNodeType() to choose which kind of name labels
	 * drawNames paints.
	 */
	private static final int GLOBAL_MAP = 0;

	private static final int PROVINCE = 1;

	private static final String HUNTER_MARKER = "hunters";

	private static final String WARRIOR_MARKER = "warriors";

	private static final String IMPERIAL_MARKER = "imperial";

	private static final String NEUTRAL_MARKER = "neutral";

	private static final String NOBLE_MARKER = "nobles";

	private static final int TEXT_PAINT = 0XFFFFF5D7;

	/**
	 * Map size in unscaled units; init multiplies it by the display factor for mapWidth and
	 * mapHeight, while goToCurrentLocation clamps scrolling against the raw values.
	 */
	private static final int MAP_WIDTH = 1700;

	private static final int MAP_HEIGHT = 960;

	private String backgroundImage;

	private String fogOfWarImage;

	private Scroller scroller;

	/**
	 * Map objects that have actions. They are sorted, drawn first, labelled with names, and they
	 * are the only tiles the tap search tests.
	 */
	private List<VillageTile> tiles;

	/**
	 * Map objects without actions: drawn after the tiles with actions, but never labelled or
	 * hit-tested.
	 */
	private List<VillageTile> tilesWithOutActions;

	private Paint tilePaint;

	private Paint shadowPaint;

	private ActionDetector actionDetector;

	/**
	 * Set by setTiles and setMovement; redraw only signals the draw thread while this is set, and
	 * clears it every time.
	 */
	private boolean isDirty;

	private DrawThread drawThread;

	private Zoomer zoomer;

	private int mapWidth;

	private int mapHeight;

	private BuildingClickAnimation clickAnimation;

	private OnTileTapListener onTileTapListener;

	private OnTapDetectedListener onTapDetectedListener;

	/**
	 * Set by redraw and cleared by prepareForRendering; while it is set, setTutorialMapObject
	 * leaves arrow placement to prepareForRendering.
	 */
	private boolean isRedrawRequested = false;

	private boolean shouldDrawFogOfWar = true;

	private boolean shouldDrawTravelAnimations = false;

	/**
	 * The default 4 has no case in getHeroMarker, so the neutral hero marker is used until
	 * setCurrentLocation supplies another faction.
	 */
	private int faction = 4;

	/**
	 * Cleared while a travel animation is being drawn; onTap ignores taps until
	 * drawTravelAnimation sets it again.
	 */
	private boolean isTravelFinished = true;

	/**
	 * Tap polygons keyed by node id, or by building id when node id and node type are both 0.
	 * Entries survive createTiles, so each polygon is computed from pixels once until
	 * clearActionZoneCache runs.
	 */
	private SparseArray<ActionZone> actionZoneCache;

	private Sprite currentLocationAnimation;

	private List<TravelAnimationSprite> travelAnimationList;

	/**
	 * Shared by every load path. Keys are image paths, or path plus faction number for highlighted
	 * copies.
	 */
	private BitmapCache bitmapCache;

	/**
	 * When true, tiles with a non-zero faction are drawn from a highlighted copy of their image.
	 */
	private boolean drawFaction;

	private MapZoneEntity.Location location;

	private MapZoneEntity.CurrentLocation currentLocation;

	private int tutorialNodeId;

	private int tutorialBuildingId;

	/**
	 * Map object the tutorial arrow points at; in tutorial mode only taps on the tile that matches
	 * it in all four ids get through.
	 */
	private MapZoneEntity.MapObjects tutorialMapObject;

	private TutorialIsometricArrow arrowSprite;

	private Bitmap tutorialArrowBitmap;

	private List<Sprite> tilesAnimationIcons;

	private MapZoneEntity.MapObjects[] buildingItems;

	private OnRenderFinishedListener onRenderFinishedListener;

	private boolean drawNames = true;

	private TextPaint textPaint;

	private GlobalMapNamesEntity globalMapNamesEntity;

	private boolean isInTutorial;

	/**
	 * The movement's node lines; drawTravelPath joins the tiles they name in this order.
	 */
	private MapZoneEntity.Movement.Line[] lines;

	private MapZoneEntity.Movement movement;

	private Paint travelPathPaint;

	public interface OnTapDetectedListener {

		public boolean onTapDetected(IsometricMapView view, float x, float y);

	}

	public interface OnRenderFinishedListener {

		void onRenderFinished(int nodeType);

	}

	public IsometricMapView(Context context) {
		super(context);
		init();
	}

	public IsometricMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IsometricMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setOnTileTapListener(OnTileTapListener onTileTapListener) {
		this.onTileTapListener = onTileTapListener;
	}

	public void setOnTapDetectedListener(OnTapDetectedListener onTapDetectedListener) {
		this.onTapDetectedListener = onTapDetectedListener;
	}

	public void setOnRenderFinishedListener(OnRenderFinishedListener onRenderFinishedListener) {
		this.onRenderFinishedListener = onRenderFinishedListener;
	}

	/**
	 * The bitmap cache and paints are set up before goToCurrentLocation, and the names JSON is
	 * read last. At construction no current location is set yet, so goToCurrentLocation falls
	 * through to goToCenter.
	 */
	private void init() {
		getHolder().addCallback(this);
		actionDetector = initActionDetector();

		mapWidth = (int) (MAP_WIDTH * DisplayUtil.getDisplayFactor());
		mapHeight = (int) (MAP_HEIGHT * DisplayUtil.getDisplayFactor());
		scroller = new Scroller(this);
		zoomer = new Zoomer(this, true, START_ZOOM, END_ZOOM);
		zoomer.setOnZoomFinishedListener(this);
		isDirty = false;
		actionZoneCache = new SparseArray<ActionZone>();
		initBitmapMemCache();
		loadPaints();
		goToCurrentLocation();
		loadGlobalMapStrings();
	}

	private void initBitmapMemCache() {
		float cachePercent = getCachePercent();
		int maxSize = setMemCacheSizePercent(cachePercent);
		bitmapCache = new BitmapCache(maxSize);
	}

	private float getCachePercent() {
		return 0.4f;
	}

	/**
	 * Returns the cache size in kilobytes of the maximum heap. For example, a 256 MB heap is
	 * 262144 KB, and 0.4 of that rounds to 104858. Percentages outside 0.05 to 0.8 throw.
	 */
	private int setMemCacheSizePercent(float percent) {
		if (percent < 0.05f || percent > 0.8f) {
			throw new IllegalArgumentException(
					"setMemCacheSizePercent - percent must be "
							+ "between 0.05 and 0.8 (inclusive)");
		}

		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int memCacheSize = Math.round(percent * maxMemory);

		return memCacheSize;
	}

	private void loadPaints() {
		travelPathPaint = getTravelPathPaint();
		textPaint = createTextPaint(getResources().getDimensionPixelSize(R.dimen.map_text_size));
		tilePaint = createTilePaint();
		shadowPaint = createShadowPaint();
	}

	/**
	 * Reads and parses the asset JSON on the calling thread during construction. The resulting
	 * map, keyed by node id as a string, supplies label offsets for drawGlobalMapProvincesNames.
	 */
	private void loadGlobalMapStrings() {
		String loadJsonStringFromAsset = FileReaderUtil
				.loadJsonStringFromAsset(getContext(), GLOBALMAP_NAMES_JSON);
		JsonParser parser = new JsonParser();
		JsonElement configResponseElement = parser.parse(loadJsonStringFromAsset);
		GlobalMapNamesParser globalMapParser = new GlobalMapNamesParser(configResponseElement);
		globalMapNamesEntity = globalMapParser.initSingleObjectEntity();
	}

	private ActionDetector initActionDetector() {
		ActionDetector detector = new ActionDetector(getContext());
		detector.setOnActionListener(this);
		return detector;
	}

	public void clearActionZoneCache() {
		actionZoneCache.clear();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return actionDetector.onTouch(event);
	}

	public int getMapWidth() {
		return mapWidth;
	}

	public int getMapHeight() {
		return mapHeight;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// SurfaceView skips onDraw by default; clearing the flag lets onDraw run.
		setWillNotDraw(false);
		startDrawingThread();
	}

	private void startDrawingThread() {
		// A new thread is made on each surface creation because a Java Thread cannot be started
		// again once it has stopped.
		drawThread = new DrawThread(this, getHolder());
		drawThread.start();
		redraw();
	}

	/**
	 * Only a pending change from setTiles or setMovement wakes the draw thread; a call with
	 * nothing dirty leaves isRedrawRequested untouched.
	 */
	public void redraw() {
		if (isDirty) {
			isRedrawRequested = true;
			if (drawThread != null) {
				drawThread.requestRedraw();
			}
		}
		isDirty = false;
	}

	/**
	 * Drops image paths, empties the object lists and cached tap polygons, and releases the
	 * location and arrow sprites so that the next prepareForRendering builds them fresh. Bitmaps
	 * already in the cache are left in place.
	 */
	public void clearOldMapBeforeRedraw() {
		backgroundImage = null;
		fogOfWarImage = null;

		if (tiles != null) {
			tiles.clear();
		}

		if (travelAnimationList != null) {
			travelAnimationList.clear();
		}

		if (tilesAnimationIcons != null) {
			tilesAnimationIcons.clear();
		}

		if (tilesWithOutActions != null) {
			tilesWithOutActions.clear();
		}

		if (actionZoneCache != null) {
			clearActionZoneCache();
		}

		if (currentLocationAnimation != null) {
			currentLocationAnimation = null;
		}

		if (arrowSprite != null) {
			arrowSprite = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Nothing to do here
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopDrawingThread();
	}

	/**
	 * Joins the thread until the join completes, retrying on interruption, so this surface
	 * callback does not return while the thread may still draw to the surface.
	 */
	private void stopDrawingThread() {
		if (drawThread != null) {
			drawThread.stopDrawing();
			boolean drawThreadRunning = true;
			while (drawThreadRunning) {
				try {
					drawThread.join();
					drawThreadRunning = false;
				} catch (InterruptedException e) {
					Log.d(TAG, "Draw thread interrupted while stopping. Retrying join...");
				}
			}
		}
	}

	/**
	 * When the path changes, the previous background is evicted and recycled only when
	 * VersionUtil.hasHoneycomb() is false. Setting the same path again keeps its cached bitmap.
	 */
	public void setBackgroundImage(String backgroundImage) {
		String backgroundImagePath = ImageLoader.getImageName(backgroundImage);
		if (this.backgroundImage != null && !this.backgroundImage.equals(backgroundImagePath)) {
			boolean recycle = !VersionUtil.hasHoneycomb();
			removeBitmapFromCache(this.backgroundImage, recycle);
		}
		this.backgroundImage = backgroundImagePath;
	}

	/**
	 * A null or empty name only turns fog drawing off and keeps the previous path. A new,
	 * different path evicts the old image in the same way as setBackgroundImage.
	 */
	public void setFogOfWar(String fogOfWarImage) {
		if (fogOfWarImage == null || fogOfWarImage.length() == 0) {
			shouldDrawFogOfWar = false;
		} else {
			shouldDrawFogOfWar = true;

			String fogOfWarImagePath = ImageLoader.getImageName(fogOfWarImage);

			if (this.fogOfWarImage != null && !this.fogOfWarImage.equals(fogOfWarImagePath)) {
				boolean shouldRecycle = VersionUtil.hasHoneycomb() ? false : true;
				removeBitmapFromCache(this.fogOfWarImage, shouldRecycle);
			}

			this.fogOfWarImage = fogOfWarImagePath;
		}
	}

	/**
	 * Tiles are built first because the camera, travel sprite, tile icons and tutorial arrow all
	 * look tiles up by node id. The listener is called without a null check, so one must be set
	 * whenever a location is set.
	 */
	public void prepareForRendering() {
		tiles = createTiles();
		goToCurrentLocation();
		if (backgroundImage != null) {
			loadBitmap(backgroundImage);
		}

		if (fogOfWarImage != null) {
			loadBitmap(fogOfWarImage);
		}
		travelAnimationList = createTravelAnimation();
		tilesAnimationIcons = createTilesAnimationIcons();

		createTutorialArrow(tutorialMapObject);

		if (location != null) {
			onRenderFinishedListener.onRenderFinished(location.getNodeType());
		}
		isRedrawRequested = false;
		pointToMapObject();
	}

	/**
	 * Builds one bobbing sprite per icon of each tile. The icons are centred as a group over the
	 * tile's middle and laid out one icon width apart, and icons whose image fails to load are
	 * skipped.
	 */
	private List<Sprite> createTilesAnimationIcons() {

		if (tilesAnimationIcons != null) {
			tilesAnimationIcons.clear();
		}

		List<Sprite> tempList = new LinkedList<Sprite>();
		if ((tiles != null) && (tiles.size() > 0)) {
			for (VillageTile tile : tiles) {
				String[] icon = tile.getIcon();
				if ((icon != null) && icon.length > 0) {
					boolean isWide = (icon.length > 1) ? true : false;
					int iconWidth = PhotoShopUtil.dpToPx(getContext(), 8);
					for (int iconIndex = 0; iconIndex < icon.length; iconIndex++) {
						String imagePath = ImageUtil.getTileIconImagePath(icon[iconIndex]);
						Bitmap iconBtm = loadBitmap(imagePath);
						if (iconBtm != null) {
							int x = (int) tile.getScreenX();
							int y = (int) tile.getScreenY();
							int bitmapWidth = tile.getBitmapWidth();

							// Example with two icons, iconWidth 16, tile x 50 and bitmap width
							// 100: the start is 50 + 50 - 16 = 84, and the second icon is placed
							// at 100. A single icon sits at x + width/2, because 1/2 is 0 in
							// integer math.
							int pointX = (bitmapWidth / 2) + x - ((icon.length / 2) * iconWidth);
							if (isWide) {
								pointX += iconIndex * iconWidth;
							}

							// The icon's bottom edge rests on the tile's vertical middle, and the
							// end point lies half an icon height higher.
							int pointY = (tile.getBitmapHeight() / 2) + y - iconBtm.getHeight();
							Point startPoint = new Point(pointX, pointY);
							Point endPoint = new Point(pointX, pointY - (iconBtm.getHeight() / 2));
							Sprite sprite = new Sprite(iconBtm, 1, 22, startPoint, endPoint, 800L);
							sprite.setRepeatCount(-1);
							tempList.add(sprite);
						}
					}
				}
			}
		}
		return tempList;
	}

	/**
	 * Builds at most one hero sprite that walks the movement's node path. It returns null when
	 * there is no movement, no marker bitmap or no lines, and an empty list when the first node
	 * has no tile.
	 */
	private List<TravelAnimationSprite> createTravelAnimation() {
		if (travelAnimationList != null) {
			travelAnimationList.clear();
		}

		if (movement == null) {
			return null;
		}

		String path = getHeroMarker();

		Bitmap bitmap = loadBitmap(path);
		if (bitmap == null) {
			return null;
		}
		// Reload the hero marker if the cached bitmap was recycled
		if (bitmap.isRecycled()) {
			bitmapCache.remove(path);
			bitmap = loadBitmap(path);
		}

		// Movement times are in seconds, and the sprite takes milliseconds.
		long elapsedTime = movement.getElapsedTime() * 1000L;
		MapZoneEntity.Movement.Line lines[] = movement.getLines();

		if (lines == null) {
			return null;
		}

		int length = lines.length;
		Point[] points = new Point[length];
		long durationBetweenPoints[] = new long[length - 1];

		// Get the duration between each of the points
		for (int i = 0; i < points.length - 1; i++) {
			// Leg i lasts as long as the travel time of the node it ends at. For example, travel
			// times 0, 30 and 45 give leg durations of 30000 and 45000 ms.
			durationBetweenPoints[i] = (long) lines[i + 1].getTravelTime() * 1000L;
		}

		// Find the screen point of each node on the path
		for (int i = 0; i < points.length; i++) {
			for (VillageTile tile : tiles) {
				if (tile.getNodeId() == lines[i].getNodeId()) {

					int left = (int) tile.getScreenX();
					int top = (int) tile.getScreenY();
					int xCenter = tile.getBitmapWidth() / 2;
					int yCenter = tile.getBitmapHeight() / 2;
					// The marker is centred on the tile, one pixel right. For a tile at (200, 100)
					// sized 80x60 with a 40-pixel-high marker, the point is (241, 110). Nodes with
					// no tile leave a null point.
					int x = left + xCenter + 1;
					int y = top + yCenter - bitmap.getHeight() / 2;

					points[i] = new Point(x, y);
				}
			}
		}

		List<TravelAnimationSprite> list = new LinkedList<TravelAnimationSprite>();

		if (points[0] != null) {
			TravelAnimationSprite sprite =
					new TravelAnimationSprite(bitmap, 1, 11, points, durationBetweenPoints, elapsedTime);
			sprite.setOnApplicationFinishedListener(this);
			list.add(sprite);
		}
		return list;
	}

	/**
	 * Rebuilds both tile lists from buildingItems. Objects whose image cannot be loaded are
	 * dropped, and tiles that have actions get tap polygons.
	 */
	private List<VillageTile> createTiles() {

		List<VillageTile> tiles = new LinkedList<VillageTile>();

		// Evicts the image entries of the previous actionless tiles before that list is replaced.
		clearTilesWithoutActions();
		tilesWithOutActions = new LinkedList<VillageTile>();

		if (buildingItems != null) {
			for (MapZoneEntity.MapObjects villageTile : buildingItems) {
				boolean hasActions = villageTile.hasActions();
				VillageTile isometricTile = createIsometricTile(villageTile, hasActions);

				if (isometricTile != null) {
					if (hasActions) {
						tiles.add(isometricTile);
					} else {
						tilesWithOutActions.add(isometricTile);
					}
				}
			}
		}
		// The sort order sets the draw order and the back-to-front order of the tap search.
		Collections.sort(tiles);
		// Evicts the image keys of the previous tiles field, not the new local list, without
		// recycling; new tiles sharing those paths decode again on their next load.
		clearOldBitmaps();
		return tiles;
	}

	/**
	 * Copies one map object into a tile. Isometric coordinates are twice the screen position. It
	 * returns null when the tile image cannot be loaded, and the caller then skips the object.
	 */
	private VillageTile createIsometricTile(MapZoneEntity.MapObjects villageItem, boolean hasAction) {
		VillageTile villageTile = new VillageTile();
		int screenX = villageItem.getPosition().getX();
		villageTile.setScreenX(screenX);

		int screenY = villageItem.getPosition().getY();
		villageTile.setScreenY(screenY);

		String title = villageItem.getTitle();
		villageTile.setTitle(title);

		String[] icon = villageItem.getIcon();
		villageTile.setIcon(icon);

		int faction = villageItem.getFaction();
		villageTile.setFaction(faction);

		int isometricX = screenX * 2;
		villageTile.setIsometricX(isometricX);

		int isometricY = screenY * 2;
		villageTile.setIsometricY(isometricY);

		String img = villageItem.getImage();
		String tilePath = ImageLoader.getImageName(img);
		villageTile.setImg(tilePath);

		int buildingId = villageItem.getBuildingId();
		villageTile.setBuildingId(buildingId);

		int buildingType = villageItem.getBuildingType();
		villageTile.setBuildingType(buildingType);

		int nodeId = villageItem.getNodeId();
		villageTile.setNodeId(nodeId);

		int nodeType = villageItem.getNodeType();
		villageTile.setNodeType(nodeType);

		Bitmap bitmap = loadBitmap(tilePath);
		if (bitmap == null) {
			villageTile = null;
		} else {
			int bitmapWidth = bitmap.getWidth();
			villageTile.setBitmapWidth(bitmapWidth);

			int bitmapHeight = bitmap.getHeight();
			villageTile.setBitmapHeight(bitmapHeight);

			villageTile.setWidthPixels(bitmapWidth);
			villageTile.setHeightPixels(bitmapHeight);

			if (hasAction) {
				int tileIdentifier;
				// Plain buildings have node id and type 0, so they are told apart by building id
				// instead.
				if (nodeId == 0 && nodeType == 0) {
					tileIdentifier = buildingId;
				} else {
					tileIdentifier = nodeId;
				}

				ActionZone actionZone =
						getActionZone(tileIdentifier, screenX, screenY, bitmap, bitmapWidth, bitmapHeight);

				villageTile.setVertX(actionZone.vertX);
				villageTile.setVertY(actionZone.vertY);
			}
			boolean accessible = villageItem.isAccessible();
			villageTile.setAccessible(accessible);
		}
		return villageTile;
	}

	private ActionZone getActionZone(int tileIdentifier, int x, int y, Bitmap bitmap, int bitmapWidth,
			int bitmapHeight) {
		ActionZone actionZone = actionZoneCache.get(tileIdentifier);

		if (actionZone == null) {
			actionZone = createActionZone(x, y, bitmap, bitmapWidth, bitmapHeight);
			actionZoneCache.put(tileIdentifier, actionZone);
		}
		return actionZone;
	}

	/**
	 * Reads every pixel of the tile image, collects its visible outline and wraps the outline in a
	 * convex hull, which becomes the tap polygon.
	 */
	private ActionZone createActionZone(int x, int y, Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
		int[] pixels = new int[bitmapWidth * bitmapHeight];

		bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
		List<Point> bounds = getVisibleBounds(x, y, bitmapWidth, bitmapHeight, pixels);
		List<Point> actionZoneBounds = ConvexHullUtil.applyConvexHull(bounds);

		ActionZone actionZone = actionZoneFromBounds(actionZoneBounds);

		return actionZone;
	}

	/**
	 * The outline points are in unscaled map units; they are multiplied by the display factor so
	 * they match tap points, which calculateTapPoint expresses in display-scaled pixels.
	 */
	private ActionZone actionZoneFromBounds(List<Point> actionZoneBounds) {
		float vertX[] = new float[actionZoneBounds.size()];
		float vertY[] = new float[actionZoneBounds.size()];

		int i = 0;
		for (Point point : actionZoneBounds) {
			vertX[i] = point.x * DisplayUtil.getDisplayFactor();
			vertY[i] = point.y * DisplayUtil.getDisplayFactor();
			i++;
		}

		ActionZone actionZone = new ActionZone();
		actionZone.vertX = vertX;
		actionZone.vertY = vertY;
		return actionZone;
	}

	/**
	 * Parallel arrays of polygon vertex x and y values, in the layout MathUtil.isPointInPolygon
	 * takes.
	 */
	private class ActionZone {
		private float[] vertX;

		private float[] vertY;
	}

	/**
	 * For each column, finds the first and last non-zero pixel. First points are appended to the
	 * tail and last points pushed to the head, so the list runs around the shape. Example with
	 * offset (10, 20), column 0 filled in rows 1 to 3 and column 1 in rows 0 to 4: the result is
	 * (11,24), (10,23), (10,21), (11,20). Fully zero columns add nothing.
	 */
	private List<Point> getVisibleBounds(int offsetX, int offsetY, int bitmapWidth, int bitmapHeight, int[] pixels) {
		List<Point> verts = new LinkedList<Point>();
		for (int x = 0; x < bitmapWidth; x++) {
			int firstY = -1;
			int lastY = -1;
			for (int y = 0; y < bitmapHeight; y++) {
				int index = (y * bitmapWidth) + x;

				if (pixels[index] != 0) {
					if (firstY == -1) {
						firstY = y;
					}
					lastY = y;
				}
			}

			if (firstY != -1) {
				int vertX = offsetX + x;

				Point first = new Point(vertX, offsetY + firstY);
				verts.add(verts.size(), first);

				Point last = new Point(vertX, offsetY + lastY);
				verts.add(0, last);
			}
		}
		return verts;
	}

	/**
	 * Only stores the objects and marks the view dirty; tiles are built on the next
	 * prepareForRendering.
	 */
	public void setTiles(MapZoneEntity.MapObjects[] buildingItems) {
		this.buildingItems = buildingItems;
		isDirty = true;
	}

	/**
	 * Advances the travel sprites, tile icons and location marker by the elapsed time given by the
	 * caller.
	 */
	public void updateAnimations(long deltaTime) {
		if (travelAnimationList != null) {
			for (TravelAnimationSprite animation : travelAnimationList) {
				animation.update(deltaTime);
			}
		}

		if (tilesAnimationIcons != null && tilesAnimationIcons.size() > 0) {
			for (Sprite sprite : tilesAnimationIcons) {
				sprite.update(deltaTime);
			}
		}

		if (currentLocationAnimation != null) {
			currentLocationAnimation.update(deltaTime);
		}
	}

	/**
	 * Zoom is applied around the viewport centre before drawInternal adds the display-factor
	 * scale, and restore undoes both for the next frame.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		zoom(canvas);
		drawInternal(canvas);
		canvas.restore();
	}

	/**
	 * The layer order sets what covers what: background, tiles, fog, names, then marker, path,
	 * icons and arrow on top.
	 */
	private void drawInternal(Canvas canvas) {
		float displayFactor = DisplayUtil.getDisplayFactor();
		canvas.scale(displayFactor, displayFactor);
		drawBackground(canvas);
		drawTiles(canvas);
		drawFogOfWar(canvas);
		drawLocationSpecifics(canvas);
		drawAnimations(canvas);
		canvas.scale(0.5f, 0.5f);
	}

	private void drawBackground(Canvas canvas) {
		if (backgroundImage != null) {
			Bitmap background = loadBitmap(backgroundImage);
			if (background != null) {
				canvas.drawBitmap(background, 0, 0, tilePaint);
			}
		}
	}

	private void drawFogOfWar(Canvas canvas) {
		if ((fogOfWarImage != null) && (shouldDrawFogOfWar)) {
			Bitmap fogOfWar = loadBitmap(fogOfWarImage);
			if (fogOfWar != null) {
				canvas.drawBitmap(fogOfWar, 0, 0, tilePaint);
			}
		}
	}

	private void drawLocationSpecifics(Canvas canvas) {
		if (location != null) {
			drawNames(canvas);
		}
	}

	/**
	 * Province names on the global map can be switched off with setDrawNames; town names inside a
	 * province are always drawn.
	 */
	private void drawNames(Canvas canvas) {
		if ((location.getNodeType() == GLOBAL_MAP) && drawNames) {
			drawGlobalMapProvincesNames(canvas);
		}
		if (location.getNodeType() == PROVINCE) {
			drawTownsNames(canvas);
		}
	}

	/**
	 * Each title is centred over its tile, with the bottom of the text block at the tile's top
	 * edge.
	 */
	private void drawTownsNames(Canvas canvas) {
		if (tiles != null) {
			for (VillageTile mapObject : tiles) {
				String text = splitTileTitle(mapObject);
				int textWidth = (int) textPaint.measureText(text);
				StaticLayout textLayout =
						new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);

				canvas.save();
				int isometricX = (int) mapObject.getScreenX() + (mapObject.getBitmapWidth() / 2) - textWidth / 2;
				int isometricY = (int) mapObject.getScreenY() - textLayout.getHeight();
				canvas.translate(isometricX, isometricY);
				textLayout.draw(canvas);
				canvas.restore();
			}
		}
	}

	/**
	 * Scans the whole name map for each tile and draws a label only for tiles whose node id has an
	 * entry, placed at the entry's offsets from the tile origin.
	 */
	private void drawGlobalMapProvincesNames(Canvas canvas) {
		if (tiles == null || tiles.size() == 0) {
			return;
		}

		for (VillageTile mapObject : tiles) {
			String nodeId = Integer.toString(mapObject.getNodeId());
			Map<String, GlobalMapNamesEntity.GlobalMapNameElement> globalMapNamesMap = globalMapNamesEntity
					.getGlobalMapNamesMap();
			for (Map.Entry<String, GlobalMapNamesEntity.GlobalMapNameElement> entry
					: globalMapNamesMap.entrySet()) {
				if (nodeId.equals(entry.getKey())) {
					GlobalMapNamesEntity.GlobalMapNameElement value = entry.getValue();
					int xOffset = value.getxOffset();
					int yOffset = value.getyOffset();

					String text = splitTileTitle(mapObject);
					int textWidth = (int) textPaint.measureText(text);
					StaticLayout textLayout =
							new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);

					canvas.save();
					int isometricX = (int) mapObject.getScreenX() + xOffset - textWidth / 2;
					int isometricY = (int) mapObject.getScreenY() + yOffset;
					canvas.translate(isometricX, isometricY);
					textLayout.draw(canvas);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * Breaks after the first word; for example "Old Stone Bridge" becomes "Old \nStone Bridge ",
	 * with a trailing space after every word.
	 */
	private String splitTileTitle(VillageTile mapObject) {
		String[] split = mapObject.getTitle().split(" ");
		String text = "";
		for (int i = 0; i < split.length; i++) {
			text += split[i] + " ";
			if (i == 0) {
				text += "\n";
			}
		}
		return text;
	}

	private TextPaint createTextPaint(int textSize) {
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setColor(TEXT_PAINT);
		paint.setStyle(Paint.Style.FILL);
		paint.setShadowLayer(4f, 4f, 4f, Color.BLACK);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.MONOSPACE);
		return paint;
	}

	/**
	 * Draws the hero marker over the tile of the current node, and the last matching tile wins.
	 * The sprite is created once at the first position found and keeps that position until
	 * clearOldMapBeforeRedraw discards it.
	 */
	private void drawCurrentLocation(Canvas canvas) {

		if ((currentLocation != null) && (tiles != null)) {

			String path = getHeroMarker();
			Bitmap bitmap = loadBitmap(path);

			if (bitmap == null) {
				return;
			}
			// Reload the hero marker if the cached bitmap was recycled
			if (bitmap.isRecycled()) {
				bitmapCache.remove(path);
				bitmap = loadBitmap(path);
			}
			VillageTile tempTile = null;
			for (VillageTile tile : tiles) {
				if (tile.getNodeId() == currentLocation.getNodeId()) {
					tempTile = tile;
				}
			}
			if (tempTile != null) {

				int left = (int) tempTile.getScreenX();
				int top = (int) tempTile.getScreenY();
				int xCenter = tempTile.getBitmapWidth() / 2;
				int yCenter = tempTile.getBitmapHeight() / 2;
				int x = left + xCenter + 1;
				int y = top + yCenter - bitmap.getHeight() / 2;

				if (currentLocationAnimation == null) {
					Point point = new Point(x, y);
					currentLocationAnimation = new Sprite(bitmap, 1, 11, point, point, 0L);
					currentLocationAnimation.setFPS(7);
					currentLocationAnimation.setRepeatCount(-1);
				}
				currentLocationAnimation.draw(canvas);
			}
		}
	}

	/**
	 * Also sets the faction that picks the hero marker image in getHeroMarker.
	 */
	public void setCurrentLocation(MapZoneEntity.CurrentLocation currentLocation, int faction) {
		this.faction = faction;
		this.currentLocation = currentLocation;
	}

	public void setLocation(MapZoneEntity.Location location) {
		this.location = location;
	}

	private void drawAnimations(Canvas canvas) {

		drawCurrentLocation(canvas);
		drawTravelAnimation(canvas);
		drawTilesIcons(canvas);
		drawTutorialArrow(canvas);

	}

	/**
	 * Resizes the arrow for the current zoom, then gives it the visible area in the same unscaled
	 * units as the tile coordinates.
	 */
	private void drawTutorialArrow(Canvas canvas) {
		if ((tutorialArrowBitmap != null) && (arrowSprite != null)) {

			scaleTutorialArrow();
			Rect visibleRectangle = getScaledVisibleRect();
			arrowSprite.draw(tutorialArrowBitmap, canvas, visibleRectangle);
		}
	}

	/**
	 * Divides by the display factor after getVisibleRectangle has already divided by the zoom,
	 * giving the units the tiles are positioned in.
	 */
	@NonNull
	private Rect getScaledVisibleRect() {
		float displayFactor = DisplayUtil.getDisplayFactor();
		Rect visibleRectangle = getVisibleRectangle();
		visibleRectangle.left /= displayFactor;
		visibleRectangle.right /= displayFactor;
		visibleRectangle.top /= displayFactor;
		visibleRectangle.bottom /= displayFactor;
		return visibleRectangle;
	}

	/**
	 * Shrinks the arrow as zoom grows, so it keeps its on-screen size. At zoom 2 a 120x90 arrow
	 * gets a size of 60x45 and offsets of 60 and 45, and the edge margins are halved in the same
	 * way. Zoom values outside (0, END_ZOOM] leave the previous settings.
	 */
	private void scaleTutorialArrow() {
		float currZoom = zoomer.getCurrZoom();
		if (currZoom > 0 && currZoom <= END_ZOOM) {
			int zoomWidth = Math.round(tutorialArrowBitmap.getWidth() / currZoom);
			int zoomHeight = Math.round(tutorialArrowBitmap.getHeight() / currZoom);

			float offsetY = tutorialArrowBitmap.getHeight() - zoomHeight;
			float offsetX = tutorialArrowBitmap.getWidth() - zoomWidth;

			Resources res = getResources();
			float bottomOffSet = res.getDimensionPixelSize(R.dimen.dp80) / currZoom;
			float topOffset = res.getDimensionPixelSize(R.dimen.dp70) / currZoom;
			float rightOffset = res.getDimensionPixelSize(R.dimen.dp30) / currZoom;
			float leftOffset = res.getDimensionPixelSize(R.dimen.dp30) / currZoom;

			arrowSprite.setOffsetX(offsetX);
			arrowSprite.setOffsetY(offsetY);
			arrowSprite.setOffsetTop(topOffset);
			arrowSprite.setOffsetRight(rightOffset);
			arrowSprite.setOffSetBottom(bottomOffSet);
			arrowSprite.setOffsetLeft(leftOffset);
			arrowSprite.setWidth(zoomWidth);
			arrowSprite.setHeight(zoomHeight);
		}
	}

	/**
	 * A null object hides any existing arrow. Otherwise the arrow needs a tile matching all four
	 * ids. It is centred on the tile horizontally, with its vertical middle at the tile's bottom
	 * edge, and its bitmap is made from the drawable only once.
	 */
	private void createTutorialArrow(MapZoneEntity.MapObjects mapObjects) {

		if (mapObjects == null) {
			if (arrowSprite != null) {
				arrowSprite.setDrawingAllowed(false);
			}

			return;
		}

		int buildingId = mapObjects.getBuildingId();
		int buildingType = mapObjects.getBuildingType();
		int nodeId = mapObjects.getNodeId();
		int nodeType = mapObjects.getNodeType();

		if ((tiles == null) || (tiles.isEmpty())) {
			return;
		}

		VillageTile tempTile = null;

		for (VillageTile tile : tiles) {
			if ((buildingId == tile.getBuildingId()) && (buildingType == tile.getBuildingType())
					&& (nodeId == tile.getNodeId()) && (nodeType == tile.getNodeType())) {
				tempTile = tile;
				break;
			}
		}

		if (tempTile != null) {
			if (tutorialArrowBitmap == null) {
				tutorialArrowBitmap =
						PhotoShopUtil.drawableToBitmap(getResources().getDrawable(R.drawable.tutorial_arrow));
			}

			int left = (int) tempTile.getScreenX();
			int top = (int) tempTile.getScreenY();
			int xCenter = tempTile.getBitmapWidth() / 2;
			int x = left + xCenter + 1 - (tutorialArrowBitmap.getWidth() / 2);
			int y = tempTile.getBitmapHeight() + top - tutorialArrowBitmap.getHeight() / 2;

			if (arrowSprite == null) {
				arrowSprite = new TutorialIsometricArrow();
			}

				arrowSprite.setDrawingAllowed(true);
				arrowSprite.setxAxisPoint(x);
				arrowSprite.setyAxisPoint(y);
		}
	}

	/**
	 * Null or empty ids become 0, and non-numeric text makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void setTutorialMapObject(String buildingId, String nodeId) {
		int buildingIdValue = 0;
		if((buildingId != null) && (buildingId.length() > 0)) {
			buildingIdValue = Integer.parseInt(buildingId);
		}
		
		int nodeIdValue = 0;
		if((nodeId != null) && (nodeId.length() > 0)) {
			nodeIdValue =  Integer.parseInt(nodeId);
		}
		
		this.tutorialBuildingId = buildingIdValue;
		this.tutorialNodeId = nodeIdValue;
		
		if(!isRedrawRequested) {
			pointToMapObject();
		}
	}

	/**
	 * Matches only building id and node id, takes the first match, and leaves the arrow unchanged
	 * when nothing matches.
	 */
	private void pointToMapObject() {
		MapZoneEntity.MapObjects[] mapObjects = buildingItems;

		if (buildingItems == null) {
			return;
		}

		for (MapZoneEntity.MapObjects mapObject : mapObjects) {
			if ((mapObject.getBuildingId() == tutorialBuildingId) && (mapObject.getNodeId() == tutorialNodeId)) {
				tutorialMapObject = mapObject;
				createTutorialArrow(tutorialMapObject);
				break;
			}
		}
	}

	/**
	 * Resets the ids to 0 as well, so a later pointToMapObject only finds an object whose building
	 * and node ids are both 0.
	 */
	public void disableTutorialArrow() {
		tutorialNodeId = 0;
		tutorialBuildingId = 0;
		tutorialMapObject = null;

		if (arrowSprite != null) {
			arrowSprite.setDrawingAllowed(false);
			arrowSprite = null;
		}
	}

	/**
	 * Picks the draw thread's frame rate on each frame: 16 while tile icons exist, 10 otherwise.
	 */
	private void drawTilesIcons(Canvas canvas) {

		if ((tilesAnimationIcons != null) && (tilesAnimationIcons.size() > 0)) {
			drawThread.setFPS(16);
			for (Sprite sprite : tilesAnimationIcons) {
				sprite.draw(canvas);
			}
		} else {
			drawThread.setFPS(10);
		}
	}

	/**
	 * A non-null movement marks the view dirty so that the next render builds its travel sprite;
	 * null only clears the path lines.
	 */
	public void setMovement(MapZoneEntity.Movement movement) {
		this.movement = movement;
		if (movement != null) {
			isDirty = true;
			lines = movement.getLines();
		} else {
			lines = null;
		}
	}

	public void setShouldDrawTravelAnimations(boolean shouldDraw) {
		this.shouldDrawTravelAnimations = shouldDraw;
	}

	/**
	 * While the travel sprite is drawn, the current location is cleared so the standing marker is
	 * not also shown, and taps are blocked by clearing isTravelFinished. With drawing turned off,
	 * taps are allowed again.
	 */
	private void drawTravelAnimation(Canvas canvas) {

		if (!shouldDrawTravelAnimations) {
			drawThread.setFPS(10);
			isTravelFinished = true;
			return;
		}

		if ((travelAnimationList == null) || (travelAnimationList.isEmpty())) {
			return;
		}

		drawThread.setFPS(10);

		setCurrentLocation(null, faction);
		drawTravelPath(canvas);
		for (TravelAnimationSprite sprite : travelAnimationList) {
			sprite.draw(canvas);
		}

		isTravelFinished = false;
	}

	/**
	 * Joins tile centres in line order. A node id matched by several tiles adds each of them, and
	 * nodes without a tile are skipped, so the segments link only the tiles that were found.
	 */
	private void drawTravelPath(Canvas canvas) {
		List<VillageTile> tempTiles = new ArrayList<VillageTile>();
		if (lines != null && lines.length > 0) {
			for (int i = 0; i < lines.length; i++) {
				for (VillageTile tile : tiles) {
					if (tile.getNodeId() == lines[i].getNodeId()) {
						tempTiles.add(tile);
					}
				}
			}
		}
		if (!tempTiles.isEmpty()) {
			for (int i = 0; i < tempTiles.size() - 1; i++) {
				canvas.drawLine(tempTiles.get(i).getScreenX() + tempTiles.get(i).getBitmapWidth() / 2,
						tempTiles.get(i).getScreenY() + tempTiles.get(i).getBitmapHeight() / 2,
						tempTiles.get(i + 1).getScreenX() + tempTiles.get(i + 1).getBitmapWidth() / 2,
						tempTiles.get(i + 1).getScreenY() + tempTiles.get(i + 1).getBitmapHeight() / 2,
						travelPathPaint);
			}
		}
	}

	private Paint getTravelPathPaint() {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getResources().getColor(R.color.TravelPathColor));
		paint.setStrokeWidth(12f);
		return paint;
	}

	private void drawTiles(Canvas canvas) {

		if (tiles != null) {
			for (VillageTile isometricTile : tiles) {
				drawTile(canvas, isometricTile);
			}
		}

		if (tilesWithOutActions != null) {
			for (VillageTile isometricTile : tilesWithOutActions) {
				drawTile(canvas, isometricTile);
			}
		}
	}

	private void drawTile(Canvas canvas, VillageTile isometricTile) {
		drawTileBitmap(canvas, isometricTile, tilePaint);
	}

	/**
	 * Faction 0 or drawFaction false uses the plain image. A tile marked clicked is drawn by the
	 * click animation instead of at its position.
	 */
	private void drawTileBitmap(Canvas canvas, VillageTile isometricTile, Paint paint) {
		String path = isometricTile.getImg();
		int faction = isometricTile.getFaction();
		Bitmap bitmap;

		if ((faction != 0) && drawFaction) {
			bitmap = loadBitmapWithFaction(path, faction);
		} else {
			bitmap = loadBitmap(path);
		}
		if (bitmap != null) {
			float left = isometricTile.getScreenX();
			float top = isometricTile.getScreenY();
			if (isometricTile.isClicked()) {
				drawClickAnimation(canvas, bitmap, isometricTile);
			} else {
				canvas.drawBitmap(bitmap, left, top, paint);
			}
		}
	}

	/**
	 * Runs over 400 ms. In the first 200 ms the interpolation follows t with an alpha floor of 20;
	 * after that it follows 1 - t with no floor. Alpha is clamped to 0..60, and the scale is 1 -
	 * 0.1 × interpolation, so an interpolation of 0.5 gives alpha 40 and scale 0.95.
	 */
	private void drawClickAnimation(Canvas canvas, Bitmap bitmap, VillageTile tile) {
		if ((clickAnimation != null) && (tile.isClicked())) {
			float deltaTime = SystemClock.elapsedRealtime() - clickAnimation.getStartTime();
			float t = deltaTime / 400f;

			float interpolation;
			int minAlpha = 0;

			if (deltaTime >= 200f) {
				interpolation = clickAnimation.getInterpolation(1 - t);
			} else {
				interpolation = clickAnimation.getInterpolation(t);
				minAlpha = 20;
			}

			// Calculate animation values for current time
			int alpha = (int) (minAlpha + (40f * interpolation));
			if (alpha < 0) {
				alpha = 0;
			}
			if (alpha > 60) {
				alpha = 60;
			}

			shadowPaint.setColorFilter(new PorterDuffColorFilter(Color.argb(alpha, 0, 0, 0), PorterDuff.Mode.MULTIPLY));

			float scale = 1 - 0.1f * interpolation;
			if (scale > 1f) {
				scale = 1f;
			}

			// Dividing by scale cancels the canvas scale so the bitmap lands at the tile position.
			// The second term moves it by half the size change, which keeps the shrunken image
			// near its centre.
			float x = clickAnimation.getX() / scale - ((bitmap.getWidth() * scale) - bitmap.getWidth()) / 2f;
			float y = clickAnimation.getY() / scale - ((bitmap.getHeight() * scale) - bitmap.getHeight()) / 2f;
			int count = canvas.save();
			canvas.scale(scale, scale);
			canvas.drawBitmap(bitmap, x, y, tilePaint);
			// The second pass darkens the same image through a black multiply filter whose alpha
			// is the one computed above.
			canvas.drawBitmap(bitmap, x, y, shadowPaint);
			canvas.restoreToCount(count);

			// The tile returns to normal drawing only once time has run past the end and both
			// alpha and scale are back at rest.
			if ((t > 1f) && (alpha == 0) && (scale == 1f)) {
				// Animation has ended
				clickAnimation = null;
				tile.setClicked(false);
				setFPS(10);
			}
		}
	}

	public void setFPS(int value) {
		if (drawThread != null) {
			drawThread.setFPS(value);
		}
	}

	private Paint createShadowPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(VersionUtil.hasHoneycomb());
		paint.setFilterBitmap(true);
		return paint;
	}

	/**
	 * Scales about the viewport centre given by the scroller.
	 */
	private void zoom(Canvas canvas) {
		float scaleFactor = zoomer.getCurrZoom();
		PointF focalPoint = scroller.getViewportCenter();
		canvas.scale(scaleFactor, scaleFactor, focalPoint.x, focalPoint.y);
	}

	private Paint createTilePaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		return paint;
	}

	/**
	 * Runs inside createTiles while the field still holds the previous tiles, then nulls the
	 * field; the new list is assigned from the return value afterwards.
	 */
	private void clearOldBitmaps() {
		if ((bitmapCache != null) && (bitmapCache.size() != 0)) {
			if (tiles != null) {
				for (IsometricTile tile : tiles) {
					String key = tile.getImg();
					if (key != null) {
						removeBitmapFromCache(key, false);
					}
				}
				tiles = null;
			}
		}
	}

	private void clearTilesWithoutActions() {
		if (tilesWithOutActions != null) {
			for (IsometricTile tile : tilesWithOutActions) {
				String key = tile.getImg();
				if (key != null) {
					removeBitmapFromCache(key, false);
				}
			}
			tilesWithOutActions = null;
		}
	}

	/**
	 * Only keys present in the cache are handled; recycling is up to the caller.
	 */
	private void removeBitmapFromCache(String key, boolean recycle) {
		Bitmap bitmap = bitmapCache.get(key);
		if (bitmap != null) {
			if (recycle) {
				bitmap.recycle();
			}
			bitmapCache.remove(key);
		}
	}

	/**
	 * A cached bitmap that was recycled elsewhere is removed from the cache and decoded again.
	 */
	private Bitmap loadBitmap(String key) {
		Bitmap bitmap = loadBitmap(key, false);
		// Reload if the cached bitmap was recycled
		if ((bitmap != null) && bitmap.isRecycled()) {
			bitmap = loadBitmap(key, true);
		}
		return bitmap;
	}

	private Bitmap loadBitmapWithFaction(String key, int faction) {
		Bitmap bitmap = loadBitmap(key, false, faction);
		// Reload if the cached bitmap was recycled
		if ((bitmap != null) && bitmap.isRecycled()) {
			bitmap = loadBitmap(key, true, faction);
		}
		return bitmap;
	}

	/**
	 * Highlighted copies are cached under the path followed by the faction number, for example
	 * "castle.png" with faction 2 becomes "castle.png2", so they sit beside the plain image entry.
	 * Decode errors are logged and give null.
	 */
	protected Bitmap loadBitmap(String key, boolean isRecycled, int faction) {
		Bitmap bitmap = null;

		String bitmapCacheKey = key + faction;
		if (isRecycled) {
			bitmapCache.remove(bitmapCacheKey);
		} else {
			bitmap = bitmapCache.get(bitmapCacheKey);
		}

		if (bitmap == null) {
			try {
				bitmap = ImageLoader.loadFromImageFile(getContext(), key, bitmapCache, true, 0);
				bitmap = PhotoShopUtil.highLightView(getContext(), bitmap, getFactionColor(faction));

				if (bitmap != null) {
					bitmapCache.put(bitmapCacheKey, bitmap);
				}
			} catch (IOException e) {
				Log.e(TAG, "Could not decode drawable", e);
			}
		}
		return bitmap;
	}

	/**
	 * Factions with no case, including 0 and 4, get colour 0.
	 */
	private int getFactionColor(int faction) {
		int color = 0;
		switch (faction) {
			case 1:
				color = 0x64FFFF21;
				break;
			case 2:
				color = 0x64008AFF;
				break;
			case 3:
				color = 0x64B90000;
				break;
			case 5:
				color = 0x647436D2;
				break;
			default:
				break;
		}
		return color;
	}

	/**
	 * With isRecycled true the cached entry is removed and always decoded again; otherwise a cache
	 * hit is returned as is.
	 */
	protected Bitmap loadBitmap(String key, boolean isRecycled) {
		Bitmap bitmap = null;

		if (isRecycled) {
			bitmapCache.remove(key);
		} else {
			bitmap = bitmapCache.get(key);
		}

		if (bitmap == null) {
			try {
				bitmap = ImageLoader.loadFromImageFile(getContext(), key, bitmapCache, true, 0);
				if (bitmap != null) {
					bitmapCache.put(key, bitmap);
				}
			} catch (IOException e) {
				Log.e(TAG, "Could not decode drawable", e);
			}
		}

		return bitmap;
	}

	private void addImageToCache(String key, Bitmap bitmap) {
		bitmapCache.put(key, bitmap);
	}

	public void clearImageCache() {
		if (bitmapCache != null) {
			bitmapCache.clearCashe();
		}
	}

	/**
	 * Taps are ignored while a travel animation is running. A tap listener that returns true stops
	 * the built-in tile handling.
	 */
	@Override
	public void onTap(float x, float y) {

		if (isTravelFinished) {
			PointF tapPoint = calculateTapPoint(x, y);
			if (!notifyTapDetected(tapPoint)) {
				onTapInternal(tapPoint);
			}

		}
	}

	/**
	 * Undoes the scroll and the zoom; for example, offset 400, touch x 200 and zoom 2 give 300.
	 * The display factor is kept, matching the tap polygons.
	 */
	private PointF calculateTapPoint(float x, float y) {
		PointF tapPoint = new PointF();
		float scale = zoomer.getCurrZoom();

		tapPoint.x = scroller.getOffsetX() + x;
		tapPoint.x /= scale;

		tapPoint.y = scroller.getOffsetY() + y;
		tapPoint.y /= scale;

		return tapPoint;
	}

	private boolean notifyTapDetected(PointF tapPoint) {
		boolean handled = false;
		if (onTapDetectedListener != null) {
			handled = onTapDetectedListener.onTapDetected(this, tapPoint.x, tapPoint.y);
		}
		return handled;
	}

	/**
	 * In tutorial mode only the tutorial target tile reacts to a tap.
	 */
	public void onTapInternal(PointF tapPoint) {
		VillageTile tile = getTappedTile(tapPoint);
		if (isInTutorial) {
			performTutorialTap(tile);
		} else {
			performTap(tile);
		}
	}

	private void performTutorialTap(VillageTile tile) {
		if (tutorialMapObject == null) {
			return;
		}
		if (tile != null) {
			if ((tile.getNodeId() == tutorialMapObject.getNodeId())
					&& (tile.getNodeType() == tutorialMapObject.getNodeType())
					&& (tile.getBuildingId() == tutorialMapObject.getBuildingId())
					&& (tile.getBuildingType() == tutorialMapObject.getBuildingType())) {
				performTap(tile);
			}
		}
	}

	/**
	 * Only accessible tiles react, and only while a tile listener is set. The listener runs 400 ms
	 * later on the calling thread's looper, after the click animation has had its 400 ms.
	 */
	private void performTap(final VillageTile tile) {
		if (tile != null) {
			if (tile.isAccessible()) {
				if (onTileTapListener != null) {
					setClickAnimation(tile);
					Handler handler = new Handler();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							onTileTapListener
									.onTileTap(tile.getBuildingId(), tile.getBuildingType(),
											tile.getNodeId(), tile.getNodeType());
						}
					};
					handler.postDelayed(runnable, 400);
				}
			}
		}
	}

	public void setIsInTutorial(boolean isInTutorial) {
		this.isInTutorial = isInTutorial;
	}

	/**
	 * Runs the polygon search on an AsyncTask and blocks on get() for its result. An interruption
	 * or a failure in the task is logged and gives no tile.
	 */
	private VillageTile getTappedTile(PointF tapPoint) {
		PointInPolygonAsyncTask pipTask = new PointInPolygonAsyncTask();
		pipTask.execute(tapPoint);

		VillageTile tile = null;
		try {
			tile = pipTask.get();
		} catch (InterruptedException e) {
			Log.e(TAG, "AsyncTask interrupted while executing", e);
		} catch (ExecutionException e) {
			Log.e(TAG, "Exception during AsyncTaskExecution", e);
		}

		return tile;
	}

	private void setClickAnimation(VillageTile clickedTile) {
		setFPS(40);
		clickAnimation = new BuildingClickAnimation(clickedTile.getScreenX(), clickedTile.getScreenY(),
				SystemClock.elapsedRealtime());
		clickedTile.setClicked(true);
	}

	/**
	 * Reads the tiles field from the background thread. Among all polygons that contain the tap,
	 * it prefers smaller tiles, so a tap inside a small tile standing on a larger one selects the
	 * small one.
	 */
	private class PointInPolygonAsyncTask extends AsyncTask<PointF, Void, VillageTile> {

		@Override
		protected VillageTile doInBackground(PointF... params) {
			if (tiles == null) {
				return null;
			}

			List<VillageTile> tappedTiles = new ArrayList<VillageTile>(4);
			PointF tap = params[0];

			VillageTile tappedTile = null;
			List<VillageTile> tiles = getTappableTiles();

			// Go through the list back to front to get the topmost items first
			for (int i = tiles.size() - 1; i >= 0; i--) {
				VillageTile tile = tiles.get(i);
				if (tile != null) {
					float[] vertX = tile.getVertX();
					float[] vertY = tile.getVertY();
					int nVert = vertX.length;

					if (MathUtil.isPointInPolygon(nVert, vertX, vertY, tap.x, tap.y)) {
						tappedTiles.add(tile);
					}
				}
			}

			// A later hit replaces the pick when it is shorter or narrower. With hits of 100x80
			// and then 60x90, the 60-wide tile wins.
			for (VillageTile tile : tappedTiles) {
				if (tappedTile == null) {
					tappedTile = tile;
				} else {
					// Compare width and height. If tile is smaller than another tile, make that the top one
					if ((tile.getBitmapHeight() < tappedTile.getBitmapHeight())
							|| (tile.getBitmapWidth() < tappedTile.getBitmapWidth())) {
						tappedTile = tile;
					}
				}
			}

			return tappedTile;
		}
	}

	private List<VillageTile> getTappableTiles() {
		return tiles;
	}

	@Override
	public void onDoubleTap(float x, float y) {
	}

	/**
	 * Passes the new size to the scroller, then applies the current zoom again and moves the
	 * camera to the current location.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scroller.onContentViewSizeChanged(w, h);
		initZoomAndPosition();
	}

	/**
	 * Moves the view while the scroller is animating and asks for another frame until the scroll
	 * finishes.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();

		boolean needsInvalidate = false;

		if (scroller.computeScroll()) {
			needsInvalidate = true;

			int x = scroller.getCurrentX();
			int y = scroller.getCurrentY();
			scrollTo(x, y);
			scroller.updateContentViewPosition(x, y);
		}

		if (needsInvalidate) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public void onScroll(float dx, float dy) {
		scroller.startScroll(dx, dy, 250);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	/**
	 * Velocities are negated because content moves against the finger's direction.
	 */
	@Override
	public void onFling(float vx, float vy) {
		scroller.startFling(-vx, -vy);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	/**
	 * Takes the scroll offset and screen size and divides them by the zoom, giving the visible
	 * area in unzoomed content pixels.
	 */
	private Rect getVisibleRectangle() {
		Rect visibleRect = new Rect();

		visibleRect.left = scroller.getOffsetX();
		visibleRect.top = scroller.getOffsetY();
		visibleRect.right = visibleRect.left + scroller.getScreenWidth();
		visibleRect.bottom = visibleRect.top + scroller.getScreenHeight();

		scaleRect(visibleRect);

		return visibleRect;
	}

	private void scaleRect(Rect rect) {
		float currZoom = zoomer.getCurrZoom();

		rect.left /= currZoom;
		rect.top /= currZoom;
		rect.right /= currZoom;
		rect.bottom /= currZoom;
	}

	/**
	 * Zoom is forced on only long enough to apply the current zoom again, and the previous enabled
	 * state is then restored.
	 */
	private void initZoomAndPosition() {
		boolean zoomCurrentlyEnabled = zoomer.isEnabled();
		zoomer.setZoomEnabled(true);

		float zoom = zoomer.getCurrZoom();
		zoomer.zoom(zoom);

		goToCurrentLocation();

		zoomer.setZoomEnabled(zoomCurrentlyEnabled);
	}

	private void goToCenter() {
		PointF center = scroller.getViewportCenter();

		int centerX = (int) (center.x - getWidth() / 2);
		int centerY = (int) (center.y - getHeight() / 2);

		scrollTo(centerX, centerY);
		scroller.updateContentViewPosition(centerX, centerY);
	}

	/**
	 * Scrolls so the current location sits in the middle of the view, clamped to the map edges.
	 * Example with display factor 2, a view 1280 wide, a location x of 1600 and a tile width of
	 * 100: (50 + 1600) × 2 - 640 = 2660, which is clamped to 3400 - 1280 = 2120. With no location,
	 * or no tile for it, the view is centred instead.
	 */
	private void goToCurrentLocation() {
		if (currentLocation != null) {
			boolean isInTheNode = false;
			VillageTile tempTile = null;
			for (VillageTile tile : tiles) {
				if (tile.getNodeId() == currentLocation.getNodeId()) {
					isInTheNode = true;
					tempTile = tile;
					break;
				}
			}
			if (isInTheNode) {
				int x = currentLocation.getPosition().getX();
				int y = currentLocation.getPosition().getY();

				float displayFactor = DisplayUtil.getDisplayFactor();

				int currX = (int) (((tempTile.getBitmapWidth() / 2) + x) * displayFactor - getWidth() / 2);
				int currY = (int) (y * displayFactor - getHeight() / 2);

				if (currX < 0) {
					currX = 0;
				}
				if (currX > (MAP_WIDTH - (getWidth() / displayFactor)) * displayFactor) {
					currX = (int) (MAP_WIDTH * displayFactor) - getWidth();
				}
				if (currY < 0) {
					currY = 0;
				}
				if (currY > (MAP_HEIGHT - (getHeight() / displayFactor)) * displayFactor) {
					currY = (int) (MAP_HEIGHT * displayFactor) - getHeight();
				}
				scrollTo(currX, currY);
				scroller.updateContentViewPosition(currX, currY);
			} else {
				goToCenter();
			}
		} else {
			goToCenter();
		}
	}

	/**
	 * Keeps the centre of the view fixed while zooming. With an offset of 0 and a 1000x600 screen,
	 * zoom 1 gives a centre of (500, 300); at zoom 2 the centre would be (250, 150), so the view
	 * scrolls by (500, 300), assuming the zoom call leaves the scroll offset unchanged.
	 */
	@Override
	public void onZoom(float dScale) {
		scroller.forceFinish();

		Rect previousRect = getVisibleRectangle();
		int prevX = previousRect.centerX();
		int prevY = previousRect.centerY();

		float currZoom = zoomer.getCurrZoom();
		float newScale = currZoom * dScale;
		zoomer.zoom(newScale);

		Rect newRect = getVisibleRectangle();
		int newX = newRect.centerX();
		int newY = newRect.centerY();

		currZoom = zoomer.getCurrZoom();
		int dx = (int) ((prevX - newX) * currZoom);
		int dy = (int) ((prevY - newY) * currZoom);

		scroller.startScroll(dx, dy, 250);
	}

	/**
	 * Lets the scroller rescale its position for the final zoom, then jumps the view there.
	 */
	@Override
	public void onZoomFinished(float scaleFactor) {
		scroller.scale(scaleFactor);
		int x = scroller.getScreenX();
		int y = scroller.getScreenY();
		scrollTo(x, y);
		ViewCompat.postInvalidateOnAnimation(this);
	}

	public interface OnTileTapListener {

		public void onTileTap(int buildingId, int buildingType, int nodeId, int nodeType);

	}

	/**
	 * Emptying the list stops drawTravelAnimation from drawing any travel sprite until a new
	 * render builds one.
	 */
	@Override
	public void onApplicationFinished(TravelAnimationSprite sprite) {
		if (travelAnimationList != null) {
			travelAnimationList.clear();
		}
	}

	public void setDrawNames(boolean drawNames) {
		this.drawNames = drawNames;
	}

	public void setDrawFaction(boolean drawFaction) {
		this.drawFaction = drawFaction;
	}

	/**
	 * For example, faction 2 gives "images/maps/flags/warriors.png"; factions without a case use
	 * the neutral marker.
	 */
	private String getHeroMarker() {
		String marker = HERO_MARKER_PATH;
		switch (faction) {
			case 1:
				marker += HUNTER_MARKER;
				break;
			case 2:
				marker += WARRIOR_MARKER;
				break;
			case 3:
				marker += NOBLE_MARKER;
				break;
			case 5:
				marker += IMPERIAL_MARKER;
				break;
			default:
				marker += NEUTRAL_MARKER;
				break;
		}
		marker += PNG;
		return marker;
	}
}
