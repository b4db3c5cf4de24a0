/*
 * Forwards a boolean flag to the owner's handler as a message whose what is 1 and whose obj is the
 * boxed flag.
 */
package lifecycle;

import android.os.Message;

public final class HandlerNotifier implements Notifier{
  public final CallbackHost owner;

  public HandlerNotifier(final CallbackHost owner) {
    this.owner = owner;
  }

  @Override
  public final void postFlag(boolean success) {
    final Message message = this.owner.handler.obtainMessage(1, (Object)success);
    this.owner.handler.sendMessage(message);
    return;
  }
}
