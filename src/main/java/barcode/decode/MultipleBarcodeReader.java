/*
 * Finds several barcodes in one image by wrapping a Reader that returns one result at a time.
 * decodeMultiple starts a recursive search on the full image. Each hit is recorded once, keyed by
 * its text, and its points are shifted into full-image coordinates. The strips left of, above,
 * right of and below the hit's bounding box are then cropped and searched again. The results list
 * is the only state shared across the recursion, and offsets add up so that nested crops still
 * report full-image positions.
 */
package barcode.decode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MultipleBarcodeReader
        implements com.google.zxing.multi.MultipleBarcodeReader {

    private static final int MIN_SIZE = 100;
    private static final int MAX_DEPTH = 4;
    /**
     * Does the decoding of each region; the first result it returns for a region decides where the
     * next crops are cut.
     */
    private final Reader delegate;

    public MultipleBarcodeReader(Reader delegate) {
        this.delegate = delegate;
    }

    private void decodeRecursive(BinaryBitmap image,
                                 Map<DecodeHintType, ?> hints, List<Result> results,
                                 int xOffset, int yOffset, int depth) {
        // Depths 0 through 4 are searched, so at most five nested levels of cropping happen.
        if (depth > MAX_DEPTH) {
            return;
        }
        Result result = null;
        try {
            result = this.delegate.decode(image, hints);
        } catch (ReaderException ignored) {
            // A region with no readable barcode ends this branch without error; only
            // ReaderException is caught here.
            return;
        }
        int alreadyFound = 0;
        for (Result existing : results) {
            if (existing.getText().equals(result.getText())) {
                alreadyFound = 1;
                break;
            }
        }
        // The match is on text only, so a barcode found again through an overlapping crop is not
        // added twice, but the area around it is still searched.
        if (alreadyFound == 0) {
            results.add(translateResult(result, xOffset, yOffset));
        }
        ResultPoint[] points = result.getResultPoints();
        if ((points == null) || (points.length == 0)) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        // Min starts at the far edge and max at 0, so the first non-null point replaces both; null
        // points are skipped.
        float minX = width;
        float minY = height;
        float maxX = 0.0F;
        float maxY = 0.0F;
        int count = points.length;
        for (int i = 0; i < count; i++) {
            ResultPoint point = points[i];
            if (point != null) {
                float x = point.getX();
                float y = point.getY();
                if (x < minX) {
                    minX = x;
                }
                if (y < minY) {
                    minY = y;
                }
                if (x > maxX) {
                    maxX = x;
                }
                if (y > maxY) {
                    maxY = y;
                }
            }
        }
        // A strip is searched only when it is more than 100 pixels wide or tall. With width 640
        // and points spanning x 200 to 300, the left strip is 200 wide at offset 0, and the right
        // strip starts at x 300, is 340 wide and adds 300 to xOffset.
        if (minX > 100.0F) {
            decodeRecursive(image.crop(0, 0, (int) minX, height), hints, results, xOffset,
                    yOffset, depth + 1);
        }
        if (minY > 100.0F) {
            decodeRecursive(image.crop(0, 0, width, (int) minY), hints, results, xOffset,
                    yOffset, depth + 1);
        }
        if (maxX < width - 100) {
            // Right and bottom crops start inside the image, so their origin is added to the
            // offset; left and top crops start at 0,0 and keep the caller's offset.
            decodeRecursive(image.crop((int) maxX, 0, width - (int) maxX, height), hints, results,
                    xOffset + (int) maxX, yOffset, depth + 1);
        }
        if (maxY < height - 100) {
            decodeRecursive(image.crop(0, (int) maxY, width, height - (int) maxY), hints, results,
                    xOffset, yOffset + (int) maxY, depth + 1);
        }
    }

    private static Result translateResult(Result result, int xOffset, int yOffset) {
        ResultPoint[] oldPoints = result.getResultPoints();
        if (oldPoints == null) {
            // With no points array there is nothing to shift, so the delegate's result is stored
            // as is.
            return result;
        }
        ResultPoint[] newPoints = new ResultPoint[oldPoints.length];
        for (int i = 0; i < oldPoints.length; i++) {
            ResultPoint point = oldPoints[i];
            if (point != null) {
                newPoints[i] = new ResultPoint(point.getX() + xOffset, point.getY() + yOffset);
            }
        }
        // A new Result is built instead of changing the delegate's, and the metadata is copied so
        // that only the points differ.
        Result translated = new Result(result.getText(), result.getRawBytes(), newPoints, result.getBarcodeFormat());
        translated.putAllMetadata(result.getResultMetadata());
        return translated;
    }

    @Override
    public Result[] decodeMultiple(BinaryBitmap
                                image)
            throws NotFoundException {
        return decodeMultiple(image, null);
    }

    @Override
    public Result[] decodeMultiple(BinaryBitmap
                                image, Map<DecodeHintType, ?> hints)
            throws NotFoundException {
        List<Result> results = new ArrayList<>();
        decodeRecursive(image, hints, results, 0, 0, 0);
        // An empty list means no region decoded, which is reported as NotFoundException.
        if (results.isEmpty()) {
            throw NotFoundException.getNotFoundInstance();
        }
        return results.toArray(new Result[results.size()]);
    }
}
