package o;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The aspect woven around the module's onCreate methods: it runs the original body through the
 * join point it is handed.
 */
public class AspectRunner {
    private static final AspectRunner INSTANCE = new AspectRunner();

    public static AspectRunner aspectOf() {
        return INSTANCE;
    }

    public Object aroundOnCreate(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
