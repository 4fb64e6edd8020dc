/*
 * Supplies the device's Settings.Secure android_id, registered with its parent under the key
 * "android_id", and returns null when the lookup throws.
 */
package u.aly;

import android.content.Context;
import android.provider.Settings;

public class t
  extends a
{
  private Context a;
  
  public t(Context context)
  {
    super("android_id");
    this.a = context;
  }
  
  @Override
  public String f()
  {
    String android_id = null;
    try
    {
      android_id = Settings.Secure.getString(this.a.getContentResolver(), "android_id");
    } catch (Exception e) {}
    return android_id;
  }
}
