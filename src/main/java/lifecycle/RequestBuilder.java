/*
 * Collects request parameters and builds a ConnectionRequest from them. An execute request is
 * required, and unless initialized is set, each build recomputes useDefaults from the feature
 * list.
 */
package lifecycle;

public final class RequestBuilder{
  public boolean useDefaults;
  public com.google.android.gms.common.c_2[] features;
  public ExecuteRequest request;
  public int minVersion;
  public boolean initialized;

  public final ConnectionRequest build(){
    util.Checks.check("execute parameter required", this.request != null);
    if (!this.initialized) {
      com.google.android.gms.common.c_2[] features = this.features;
      // true only for a non-empty feature list whose entries all have the flag set
      boolean useDefaults = false;
      if (features != null) {
        final int length = features.length;
        if (length != 0) {
          useDefaults = true;
          for (int i = 0; i < length; i++) {
            if (!features[i].d) {
              useDefaults = false;
              break;
            }
          }
        }
      }
      this.useDefaults = useDefaults;
    }
    // Passes the builder itself along with the feature array, useDefaults and minVersion.
    return new ConnectionRequest(this, this.features, this.useDefaults, this.minVersion);
  }

}
