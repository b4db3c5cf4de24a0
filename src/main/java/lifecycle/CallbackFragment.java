/*
 * Hosts tagged LifecycleCallback objects for an activity and forwards its own fragment lifecycle
 * to them through one CallbackRegistry. onCreate hands the saved state to the registry, and
 * onSaveInstanceState asks it to save each callback's state. Start, resume, stop and destroy each
 * write a stage number into registry.state before calling every callback. addCallback reads that
 * stage to decide whether a newly added callback needs a deferred post. Callbacks are stored and
 * fetched by their string tag.
 */
package lifecycle;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.internal.LifecycleFragment;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public final class CallbackFragment extends Fragment implements LifecycleFragment
{
  public static final WeakHashMap sInstances = new WeakHashMap();
  public final CallbackRegistry registry;

  public CallbackFragment() {
    // Kind 0 takes the registry's default branch, which gives a synchronized tag map and stage 0.
    this.registry = new CallbackRegistry(0, (byte) 0);
  }

  @Override
  public final void addCallback(String tag, LifecycleCallback callback) {
    registry.addCallback(tag, callback);
  }

  @Override
  public final LifecycleCallback b(Class type, String tag) {
    // Returns null when no callback has this tag, since casting null succeeds; a callback of
    // another class throws ClassCastException.
    return (LifecycleCallback)type.cast(((Map) this.registry.callbacks).get(tag));
  }

  @Override
  public final void dump(final String s, final FileDescriptor fileDescriptor, final PrintWriter printWriter, final String[] array) {
    super.dump(s, fileDescriptor, printWriter, array);
    final Iterator iterator = ((Map) this.registry.callbacks).values().iterator();
    while (iterator.hasNext()) {
      ((LifecycleCallback) iterator.next()).getClass();
    }
  }
  @Override
  public final void onActivityResult(int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    final Iterator iterator = ((Map)this.registry.callbacks).values().iterator();
    while (iterator.hasNext()) {
      ((LifecycleCallback) iterator.next()).onActivityResult(requestCode, resultCode, data);
    }
  }
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Sets stage 1 and passes each callback the sub-bundle saved under its tag.
    registry.restoreState(savedInstanceState);
  }
  @Override
  public final void onDestroy() {
    super.onDestroy();
    final CallbackRegistry registry = this.registry;
    // Stages written here and in the other handlers are 1 created, 2 started, 3 resumed, 4 stopped
    // and 5 destroyed; each is set before the callbacks run.
    registry.state = 5;
    final Iterator iterator = ((Map) registry.callbacks).values().iterator();
    while (iterator.hasNext()) {
      ((LifecycleCallback) iterator.next()).onDestroy();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    final CallbackRegistry registry = this.registry;
    registry.state = 3;
    final Iterator iterator = ((Map) registry.callbacks).values().iterator();
    while (iterator.hasNext()) {
      ((LifecycleCallback) iterator.next()).onResume();
    }
  }
  @Override
  public final void onSaveInstanceState(final Bundle bundle) {
    super.onSaveInstanceState(bundle);
    this.registry.saveState(bundle);
  }
  @Override
  public final void onStart() {
    super.onStart();
    final CallbackRegistry registry = this.registry;
    registry.state = 2;
    final Iterator iterator = ((Map) registry.callbacks).values().iterator();
    while (iterator.hasNext()) {
      ((LifecycleCallback) iterator.next()).onStart();
    }
  }
  @Override
  public final void onStop() {
    super.onStop();
    final CallbackRegistry registry = this.registry;
    registry.state = 4;
    final Iterator iterator = ((Map) registry.callbacks).values().iterator();
    while (iterator.hasNext()) {
      ((LifecycleCallback) iterator.next()).onStop();
    }
  }
}
