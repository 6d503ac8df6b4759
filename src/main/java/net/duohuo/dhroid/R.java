package net.duohuo.dhroid;

public final class R {
    public static final class attr {
        /** <p>Must be a color value, in the format of <code>#argb</code>,
<code>#rgb</code>, <code>#rrggbb</code>, or <code>#aarrggbb</code>.
</p>
         */
        public static final int circleColor=0x7f010003;
        /** <p>Must be a dimension value, which is a floating point number appended
with a units abbreviation. Examples include "14px", "-5.5mm", and "20in".
Acceptable unit abbreviations include:
<p><ul>
<li><b>px</b> -- pixels
<li><b>dp</b> -- density-independent pixels
<li><b>sp</b> -- scaled pixels based on preferred font size
<li><b>in</b> -- inches
<li><b>mm</b> -- millimeters
</ul>
</p>
         */
        public static final int radius=0x7f010000;
        /** <p>Must be a color value, in the format of <code>#argb</code>,
<code>#rgb</code>, <code>#rrggbb</code>, or <code>#aarrggbb</code>.
</p>
         */
        public static final int ringColor=0x7f010004;
        /** <p>Must be a dimension value, which is a floating point number appended
with a units abbreviation. Examples include "14px", "-5.5mm", and "20in".
Acceptable unit abbreviations include:
<p><ul>
<li><b>px</b> -- pixels
<li><b>dp</b> -- density-independent pixels
<li><b>sp</b> -- scaled pixels based on preferred font size
<li><b>in</b> -- inches
<li><b>mm</b> -- millimeters
</ul>
</p>
         */
        public static final int strokeWidth=0x7f010002;
        /** <p>Must be a string value, using '\\;' to escape characters such as
'\\n' or '\\uxxxx' for a unicode character;
</p>
         */
        public static final int text=0x7f010001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02006f;
    }
    public static final class styleable {
        public static final int[] TasksCompletedView={0x7f010000,0x7f010001,0x7f010002,0x7f010003,0x7f010004};
        /**
          <p>Must be a dimension value, which is a floating point number appended
with a units abbreviation. Examples include "14px", "-5.5mm", and "20in".
Acceptable unit abbreviations include:
<p><ul>
<li><b>px</b> -- pixels
<li><b>dp</b> -- density-independent pixels
<li><b>sp</b> -- scaled pixels based on preferred font size
<li><b>in</b> -- inches
<li><b>mm</b> -- millimeters
</ul>
</p>
          <p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
          
          @attr name net.duohuo.dhroid:radius
        */
        public static final int TasksCompletedView_radius=0;
        /**
          <p>Must be a string value, using '\\;' to escape characters such as
'\\n' or '\\uxxxx' for a unicode character;
          <p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
          
          @attr name net.duohuo.dhroid:text
        */
        public static final int TasksCompletedView_text=1;
        /**
          <p>Must be a dimension value, which is a floating point number appended
with a units abbreviation. Examples include "14px", "-5.5mm", and "20in".
Acceptable unit abbreviations include:
<p><ul>
<li><b>px</b> -- pixels
<li><b>dp</b> -- density-independent pixels
<li><b>sp</b> -- scaled pixels based on preferred font size
<li><b>in</b> -- inches
<li><b>mm</b> -- millimeters
</ul>
</p>
          <p>This may also be a reference to a resource (in the form
"<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
theme attribute (in the form
"<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
containing a value of this type.
          
          @attr name net.duohuo.dhroid:strokeWidth
        */
        public static final int TasksCompletedView_strokeWidth=2;
        /**
          <p>Must be a color value, in the format of <code>#argb</code>,
<code>#rgb</code>, <code>#rrggbb</code>, or <code>#aarrggbb</code>.
</p>
          
          @attr name net.duohuo.dhroid:circleColor
        */
        public static final int TasksCompletedView_circleColor=3;
        /**
          <p>Must be a color value, in the format of <code>#argb</code>,
<code>#rgb</code>, <code>#rrggbb</code>, or <code>#aarrggbb</code>.
</p>
          
          @attr name net.duohuo.dhroid:ringColor
        */
        public static final int TasksCompletedView_ringColor=4;
    };
}
