package ads.formats;

import android.content.Context;

public abstract interface AdRendererFactory
{
  /**
   * Builds a Renderer for the given context. Renderer declares no members of its own.
   */
  public abstract Renderer create(Context context);

  public static class Renderer
  {
  }
}
