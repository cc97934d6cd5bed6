/*
 * Shared number field; setNumber casts this to D, so chained calls keep the subclass type.
 */
package app.notification;

public abstract class NotificationBuilderBase<D extends NotificationBuilderBase> {

    public int number;

    public D setNumber(int number) {
        this.number = number;
        return (D) this;
    }



}
