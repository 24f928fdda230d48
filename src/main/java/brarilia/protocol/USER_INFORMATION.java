package brarilia.protocol;

import android.graphics.Bitmap;

/** A cell of the profile's function grid; type names the screen it opens. */
public class USER_INFORMATION {
    public String title;
    public Bitmap image;
    public String type;
}
