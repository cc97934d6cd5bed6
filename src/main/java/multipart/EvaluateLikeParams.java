package multipart;

/** A like (status 1) or unlike (status 0) of another user's pronunciation evaluation. */
public class EvaluateLikeParams {
    private final int evaluateId;
    private final int wordId;
    private final long originalUserId;
    private final int status;

    public EvaluateLikeParams(int evaluateId, int wordId, long originalUserId, int status) {
        this.evaluateId = evaluateId;
        this.wordId = wordId;
        this.originalUserId = originalUserId;
        this.status = status;
    }

    public int getEvaluateId() {
        return evaluateId;
    }

    public int getWordId() {
        return wordId;
    }

    public long getOriginalUserId() {
        return originalUserId;
    }

    public int getStatus() {
        return status;
    }
}
