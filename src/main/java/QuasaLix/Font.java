/*
 * Pairs an Android Typeface with a float size; the no-argument constructor gives a null typeface
 * and size 10.
 */
package QuasaLix;

import android.graphics.Typeface;

public class Font {
   public Typeface   typeface;
   public float      size;

   public Font(){
      typeface = null;
      size = (float)10.0;
   }

   public Font(Typeface Type, float Size){
      typeface = Type;
      size = Size;
   }


}
