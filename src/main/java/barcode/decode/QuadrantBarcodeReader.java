/*
 * Decodes one barcode by trying the four quarters of the image in the order top-left, top-right,
 * bottom-left, bottom-right, then a centred region of the same size. The first region that decodes
 * wins, and its points are shifted by that region's origin so they match the full image. Only
 * NotFoundException moves the search on; a ChecksumException or FormatException from any region
 * ends it at once.
 */
package barcode.decode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.Map;

public final class QuadrantBarcodeReader implements Reader {

    private final Reader delegate;

    public QuadrantBarcodeReader(Reader delegate) {
        this.delegate = delegate;
    }

    /**
     * Replaces each array entry in place with a shifted copy. A null array or null entry is left alone.
     */
    private static void offsetPoints(ResultPoint[] points, int xOffset, int yOffset) {
        if (points != null) {
            for (int i = 0; i < points.length; i++) {
                ResultPoint point = points[i];
                if (point != null) {
                    points[i] = new ResultPoint(xOffset + point.getX(), yOffset + point.getY());
                }
            }
        }
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        int width = image.getWidth();
        int height = image.getHeight();
        // Integer halving drops an odd last row or column from every quadrant: width 101 gives
        // quadrants 50 wide, covering x 0 to 99.
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        try {
            // The top-left crop starts at 0,0, so its points need no shift.
            return this.delegate.decode(image.crop(0, 0, halfWidth, halfHeight), hints);
        } catch (NotFoundException ignored) {
            // try the next quadrant
        }

        try {
            Result result = this.delegate.decode(image.crop(halfWidth, 0, halfWidth, halfHeight), hints);
            offsetPoints(result.getResultPoints(), halfWidth, 0);
            return result;
        } catch (NotFoundException ignored) {
            // try the next quadrant
        }

        try {
            Result result = this.delegate.decode(image.crop(0, halfHeight, halfWidth, halfHeight), hints);
            offsetPoints(result.getResultPoints(), 0, halfHeight);
            return result;
        } catch (NotFoundException ignored) {
            // try the next quadrant
        }

        try {
            Result result = this.delegate.decode(image.crop(halfWidth, halfHeight, halfWidth, halfHeight), hints);
            offsetPoints(result.getResultPoints(), halfWidth, halfHeight);
            return result;
        } catch (NotFoundException ignored) {
            // fall back to the centre region
        }

        // The centre region is half size and starts a quarter in, so width 200 covers x 50 to 149.
        // A failure here propagates, including NotFoundException when no region held a barcode.
        int quarterWidth = halfWidth / 2;
        int quarterHeight = halfHeight / 2;
        BinaryBitmap center = image.crop(quarterWidth, quarterHeight, halfWidth, halfHeight);
        Result result = this.delegate.decode(center, hints);
        offsetPoints(result.getResultPoints(), quarterWidth, quarterHeight);
        return result;
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    @Override
    public void reset() {
        // The reset is forwarded to the delegate; this reader keeps no state of its own.
        this.delegate.reset();
    }
}
