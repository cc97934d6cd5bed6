package common;

/**
 * The response type of a BI report request.
 */
public class ReportResponse {
}
