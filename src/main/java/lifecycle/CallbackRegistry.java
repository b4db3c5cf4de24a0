/*
 * Serves several unrelated roles chosen by kind, reusing the same three loose fields for each.
 * With a map in callbacks, it keeps LifecycleCallbacks by tag, restores and saves their bundles,
 * and tracks the host's lifecycle stage in state. With an Object[], it collects alternating keys
 * and values, counts entries in state and builds a FrozenMap. Kind 2 hands out reused DecodeTask
 * objects numbered by a running counter. Kind 5 renders a status line from a protocol, a code and
 * a message.
 */
package lifecycle;

import android.os.Bundle;
import android.os.Looper;

import collect.Capacity;
import collect.DuplicateEntry;
import collect.EntryIterator;
import collect.FrozenMap;
import collect.FrozenSet;
import com.google.android.gms.internal.measurement.x5_2;
import core.Errors;
import core.ImageContext;
import core.LoadPriority;
import engine.CacheStrategy;
import engine.DecodeSettings;
import engine.DecodeTask;
import engine.JobCallback;
import engine.LoadKey;
import http.Protocol;
import load.LoadOptions;
import load.SignatureKey;
import maps.CompactMap;
import pool.Pools;
import tasks.PendingTask;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class CallbackRegistry {
  // Selects which of the roles below this instance plays.
  public final int kind;
  /**
   * Holds a tag map, a flat key/value array, client settings or a Protocol, depending on the role.
   */
  public Object callbacks;
  /**
   * Holds a restored Bundle, a pending DuplicateEntry, the task source for acquire, or a message
   * string.
   */
  public Object savedState;
  /**
   * Holds the lifecycle stage, entry count, acquire counter or status code, depending on the role.
   */
  public int state;

  public CallbackRegistry(int minSegmentSize) {
    this.kind = 4;
    // Two slots per entry, so a minSegmentSize of 4 holds 4 entries in 8 slots before the array
    // grows.
    this.callbacks = new Object[minSegmentSize * 2];
    this.state = 0;
  }

  /**
   * The byte only selects this overload; kind 1 leaves callbacks null, and every other kind gets
   * an empty synchronized map.
   */
  public CallbackRegistry(final int kind, final byte marker) {
    this.kind = kind;
    switch(kind) {
      case 1: {
        return;
      }
      default: {
        this.callbacks = Collections.synchronizedMap(new CompactMap(0));
        this.state = 0;
        return;
      }
    }
  }

  public CallbackRegistry(Object callbacks, int state, Serializable savedState, int kind) {
    this.kind = kind;
    this.callbacks = callbacks;
    this.state = state;
    this.savedState = savedState;
  }
  public CallbackRegistry(com.google.android.gms.common.g_2 clientSettings) {
    this.kind = 2;
    this.savedState = Pools.create(150, new androidx.core.graphics.c_2(25, this));
    this.callbacks = clientSettings;
  }
  public DecodeTask acquire(ImageContext glideContext, Object model, LoadKey target,
      SignatureKey signature, int width, int height,
      Class resourceClass, Class transcodeClass, LoadPriority priority,
      CacheStrategy diskCacheStrategy, Map transformations,
      boolean isTransformationRequired, boolean isScaleOnlyOrNoTransform,
      LoadOptions options, JobCallback callback) {
    // The counter is read before it is bumped, so the first acquire gets order 0 and the next gets
    // order 1.
    final DecodeTask result = (DecodeTask) ((androidx.recyclerview.widget.d_2) this.savedState).b();
    int _state = this.state;
    this.state = _state + 1;
    final DecodeSettings settings = result.settings;
    final com.google.android.gms.common.g_2 cacheProvider = result.cacheProvider;
    settings.imageContext = glideContext;
    settings.model = model;
    settings.signature = signature;
    settings.width = width;
    settings.height = height;
    settings.cacheStrategy = diskCacheStrategy;
    settings.resourceClass = resourceClass;
    // The cache provider comes from the task itself, not from any argument.
    settings.cacheProvider = cacheProvider;
    settings.transcodeClass = transcodeClass;
    settings.priority = priority;
    settings.options = options;
    settings.transformations = transformations;
    settings.transformationRequired = isTransformationRequired;
    settings.scaleOnlyOrNoTransform = isScaleOnlyOrNoTransform;
    result.imageContext = glideContext;
    result.signature = signature;
    result.priority = priority;
    result.loadKey = target;
    result.width = width;
    result.height = height;
    result.cacheStrategy = diskCacheStrategy;
    result.options = options;
    result.callback = callback;
    result.order = _state;
    result.runMode = 1;
    result.model = model;
    return result;
  }
  /**
   * A recorded duplicate is thrown before building and again after create, which receives this
   * builder; with throwOnDuplicate false it is ignored and the map is returned.
   */
  public FrozenMap build(final boolean throwOnDuplicate) {
    if (throwOnDuplicate) {
      final DuplicateEntry pendingError = (DuplicateEntry) this.savedState;
      if (pendingError != null) {
        throw pendingError.exception();
      }
    }

    final FrozenMap map = FrozenMap.create(this.state, (Object[])this.callbacks, this);
    if (throwOnDuplicate) {
      final DuplicateEntry pendingError = (DuplicateEntry) this.savedState;
      if (pendingError != null) {
        throw pendingError.exception();
      }
    }

    return map;
  }

  public void putEntry(Object k, Object v) {
    // Counts the slots needed after this put, so 3 stored entries give 8. The array grows before
    // the null checks, so a rejected entry can still enlarge it but never changes the count.
    final int n = (this.state + 1) * 2;
    Object[] callbacks = (Object[]) this.callbacks;
    if (n > callbacks.length) {
      this.callbacks = Arrays.copyOf(callbacks, Capacity.expand(callbacks.length, n));
    }
    if (k == null) {
      throw new NullPointerException("null key in entry: null=" + v);
    }
    if (v == null) {
      throw new NullPointerException("null value in entry: " + k + "=null");
    }
    callbacks = (Object[]) this.callbacks;
    final int i = this.state;
    final int n2 = i * 2;
    callbacks[n2] = k;
    callbacks[n2 + 1] = v;
    this.state = i + 1;
  }

  public void putAll(FrozenMap w) {
    final Set entrySet = w.entrySet();
    // Grows once for all incoming entries, so the putEntry calls below find room; 2 stored plus 3
    // incoming need 10 slots.
    final int n = (((FrozenSet)entrySet).entryCount + this.state) * 2;
    Object[] callbacks = (Object[]) this.callbacks;
    if (n > callbacks.length) {
      this.callbacks = Arrays.copyOf(callbacks, Capacity.expand(callbacks.length, n));
    }
    final EntryIterator iterator = (EntryIterator)((FrozenSet)entrySet).readOnlyIterator();
    while (iterator.hasNext()) {
      final Map.Entry entry = (Map.Entry) iterator.next();
      this.putEntry(entry.getKey(), entry.getValue());
    }

  }
  public final void addCallback(String tag, LifecycleCallback callback) {
    // A repeated tag is reported through Errors.fail, and the existing callback stays in place.
    if (((Map) this.callbacks).containsKey(tag)) {
      int length = tag.length();
      Errors.fail(kotlin.collections.a_2.l(new StringBuilder(length + 59), "LifecycleCallback with tag ", tag,
          " already added to this fragment."));
      return;
    }
    ((Map) this.callbacks).put(tag, callback);
    // A stage above 0 means onCreate already ran, so the new callback goes to a PendingTask posted
    // on the main looper instead of running inside this call.
    if (this.state > 0) {
      final x5_2 handler = new x5_2(Looper.getMainLooper(), 3);
      handler.post(new PendingTask(this, callback, tag, 1));
    }
  }
  public final void restoreState(Bundle bundle) {
    this.state = 1;
    this.savedState = bundle;
    for (Map.Entry<String, LifecycleCallback> entry : (Set<Map.Entry<String, LifecycleCallback>>) ((Map) this.callbacks).entrySet()) {
      // A null bundle, or a tag with no saved entry, gives the callback null.
      entry.getValue().onCreate((bundle != null) ? bundle.getBundle(entry.getKey()) : null);
    }
  }

  public final void saveState(Bundle bundle) {
    if (bundle != null) {
      for (final Map.Entry<String, LifecycleCallback> entry : (Set<Map.Entry<String, LifecycleCallback>>) ((Map) this.callbacks).entrySet()) {
        // Each callback writes into a fresh Bundle stored under its tag, the same key restoreState
        // reads back.
        final Bundle bundle2 = new Bundle();
        entry.getValue().onSaveInstanceState(bundle2);
        bundle.putBundle((String) entry.getKey(), bundle2);
      }
    }
  }
  @Override
  public String toString() {
    switch(this.kind) {
      default: {
        return super.toString();
      }
      case 5: {
      final StringBuilder sb = new StringBuilder();
      // HTTP_1_0 prints HTTP/1.0 and every other protocol prints HTTP/1.1, so code 200 with
      // message OK gives HTTP/1.1 200 OK.
      if ((Protocol) this.callbacks == Protocol.HTTP_1_0) {
        sb.append("HTTP/1.0");
      }
      else {
        sb.append("HTTP/1.1");
      }
      sb.append(' ');
      sb.append(this.state);
      sb.append(' ');
      sb.append((String)this.savedState);
      return sb.toString();
    }
    }
  }
}
