package common;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The BI upload state shared across threads.
 */
public class UploadStateHolder {

	public static final AtomicInteger CURRENT = new AtomicInteger();
}
