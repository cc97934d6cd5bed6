package common;

import android.content.Context;

/**
 * A BI request waiting in RequestDispatcher: its context, command and the response type it
 * expects.
 */
public class RequestMessage<T> {

	private Context context;
	private RequestCommand command;
	private Class<T> responseClass;

	public static class Builder<T> {

		private final RequestMessage<T> message = new RequestMessage<>();

		public Builder<T> setContext(Context context) {
			message.context = context;
			return this;
		}

		public Builder<T> setCommand(RequestCommand command) {
			message.command = command;
			return this;
		}

		public Builder<T> setResponseClass(Class<T> responseClass) {
			message.responseClass = responseClass;
			return this;
		}

		public RequestMessage<T> build() {
			return message;
		}
	}
}
