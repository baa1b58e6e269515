/*
 * Adapts a Drawable's integer alpha to android.util.Property, so property animators can read it
 * through getAlpha and write it through setAlpha; ALPHA_COMPAT is a shared instance.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.Property;

public final class DrawableAlphaProperty
  extends Property
{
  public static final DrawableAlphaProperty ALPHA_COMPAT = new DrawableAlphaProperty();

  public DrawableAlphaProperty()
  {
    super(Integer.class, "drawableAlphaCompat");
  }

  @Override
  public final Object get(Object drawable)
  {
    return ((Drawable) drawable).getAlpha();
  }

  @Override
  public final void set(Object drawable, Object alpha)
  {
    ((Drawable) drawable).setAlpha((Integer) alpha);
  }
}
