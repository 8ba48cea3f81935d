/*
 * Mutable per-object record with no methods: four MIDP Image variants (plain, alternate and turned
 * forms), position, speed, lane, direction, timers and flags, all package-visible.
 */
import javax.microedition.lcdui.Image;

public final class ImageState {
	Image image, altImage;
	Image turnedImage, turnedAltImage;
	int direction, lane;
	int x, y;
	int speedX, speedY;
	boolean speedChanged = false;
	int type;
	boolean turned = false;
	boolean showingAlt = false;
	int phaseFrames = 0;
	long spawnTime;
	boolean waiting = false;
	int waitTicks = 0;
	boolean speedLines = false;
	int speedClass;
	int width;
	int height;
	boolean grabbed = false;
	long waitStart = 0;
	int speedLineFrame = 0;
	int waitSeconds = 0;
}
