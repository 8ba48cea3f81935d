import javax.microedition.lcdui.Image;

/**
 * Plain field holder with package access and no methods; fields not given an initializer start at
 * Java defaults, zero or null.
 */
public final class ImageState {
	Image backgroundImage, foregroundImage;
	Image iconImage, overlayImage;
	int rowCount, colCount;
	int tileWidth, tileHeight;
	int offsetX, offsetY;
	boolean dirty = false;
	int speed;
	boolean paused = false;
	boolean muted = false;
	int frameIndex = 0;
	long startTime;
	boolean running = false;
	int selectedIndex = 0;
	boolean visible = false;
	int lives;
	int score;
	int level;
	boolean loaded = false;
	long elapsedTime = 0;
	int retryCount = 0;
	int maxRetries = 0;
}
