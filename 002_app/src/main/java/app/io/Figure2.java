/*
 * Figure2 is a base for drawable figures. It holds style state (line and fill colours, fill and
 * outline flags, line width, dash, optional text style, id, layering flags) and writes it to XML
 * and reads it back. Subclasses override the capability hooks and writeAttributes/writeChildren to
 * add their own content, and readXml parses the same pieces that writeXml emits. Strokes are built
 * lazily from width and dash and cached, so anything that changes width or dash drops the cache. A
 * string-keyed boolean property API lets UI controls toggle fill, outline, layering, font style
 * and text alignment.
 */
package app.io;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums;
import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.HttpUtil;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.layout.UiUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.w3c.dom.Element;

public class Figure2 implements Cloneable
{
  protected Color lineColor;
  private Color fillColor;
  /**
   * Boolean rather than boolean so null can mean auto: isFill then falls back to isFillDefault()
   * and isOutline to true, and writeAttributes writes only values that were set explicitly.
   */
  private Boolean fill, outline;
  /**
   * -1 means unset: getLineWidth then returns getDefaultLineWidth() (1.0 here), and writeXml
   * leaves the width out.
   */
  protected float lineWidth=-1;
  protected float[] dashPattern;
  /**
   * Null unless hasText() was true at construction, or getOrCreateText/readXml created it; the
   * font and colour accessors return null or do nothing while it is absent.
   */
  protected TextStyle text;
  private boolean alwaysOnTop=false;
  private Object id;

  /**
   * Cached strokes; null means the next getStroke/getOutlineStroke rebuilds from the current width
   * and dash.
   */
  protected Stroke stroke;
  private Stroke outlineStroke;

  private boolean underlay=false;

  public Figure2() 
  {
    // hasText() is overridable and runs here before any subclass field is initialised, so an
    // override must answer without relying on its own fields.
    if(hasText()) text=new TextStyle();
  }
  
  public final Object getId() { return id; }
  public final void setId(Object id) { this.id=id; }

  public String getTagName2() { return null; }
  
  public InteractiveItem createRenderer(DrawableArea area)
  {
    return null;
  }
  
  public boolean hasText() { return false; }
  public boolean isSelectable() { return false; }

  public boolean canStyleText() { return hasText(); }
  public boolean supportsFill() { return false; }
  public boolean supportsDefaultFill() { return false; }
  public boolean supportsOutline() { return false; }
  public boolean supportsDefaultOutline() { return false; }
  /** Line width and dash apply: every figure draws its line with getStroke(). */
  public boolean supportsStroke() { return true; }
  /** Whether the line colour and dash controls act on this figure, even while they are unset. */
  public boolean hasValue() { return supportsStroke(); }
  /** Typing on a selected figure edits its text, so only figures with text are editable. */
  public boolean isEditable() { return hasText(); }
  
  public Font getFont() { return text==null ? null : text.getFont(); }
  public void setFont(Font font) { if(text!=null) text.setFont(font); }
  
  public Color getTextColor() { return text==null?null:text.getFgColor(); }
  public void setTextColor(Color c) { if(text!=null) text.setFgColor(c); }
  
  /**
   * Alignment properties go through this, so they work even on a figure whose text style was never
   * made.
   */
  public final TextStyle getOrCreateText() 
  { 
    if(text==null) text=new TextStyle();
    return text; 
  }
  
  public final boolean isAlwaysOnTop() { return alwaysOnTop; }  
  public final void setAlwaysOnTop(boolean b) { alwaysOnTop=b; }
    
  public final Color getFillColor() { return fillColor; }
  public final void setFillColor(Color c) { fillColor=c; }
  
  public Color getLineColor() { return lineColor; }
  public void setLineColor(Color c) { lineColor=c; }
  
  /**
   * Both cached strokes are dropped so the next draw uses the new dash; line colour is not part of
   * a stroke, so setLineColor needs no such reset.
   */
  public void setDashPattern(float[] dash) { dashPattern=dash; outlineStroke=null; stroke=null; }

  public float[] getDashPattern() { return dashPattern; }
  
  public void setLineWidth(float width) { lineWidth=width; outlineStroke=null; stroke=null; }
  public float getLineWidth() 
  {
    return lineWidth==-1 ? getDefaultLineWidth() : lineWidth; 
  }
  
  /** Line width used when no explicit width has been set */
  public float getDefaultLineWidth() { return 1.0F; }
  
  /**
   * Built once and reused until width or dash changes. Without a dash it is a plain BasicStroke of
   * the line width; with one it uses round caps, miter joins, miter limit 1 and dash phase 0.
   */
  public final Stroke getStroke()
  {
    if(stroke==null)
    {
      if(CommonUtils.isNull(getDashPattern()))
      {
        stroke=new BasicStroke(getLineWidth());
      }
      else
      {
        stroke=new BasicStroke(getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, getDashPattern(), 0.0F);
      }      
    }
    return stroke;
  }

  /** Return a stroke to be used for drawing an outline of this line */
  public final Stroke getOutlineStroke()
  {
    if(outlineStroke==null)
    {
      if(CommonUtils.isNull(getDashPattern()))
      {
        outlineStroke=new BasicStroke(getLineWidth()+1);
      }
      else
      {
        outlineStroke=new BasicStroke(getLineWidth()+1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f, getDashPattern(), 0.0F);
      }      
    }
    return outlineStroke;
  }
  
  public final boolean isFill() { return fill==null?isFillDefault():fill; }
  public final void setFill(boolean b) { fill=b; }
  
  /** A fill value of null is the same as auto.  This method returns the value used for this figure in that case. */
  public boolean isFillDefault() { return false; }
  
  public final boolean isOutline() { return outline==null?true:outline; }
  public final void setOutline(boolean b) { outline=b; }
  
  public final boolean isUnderlay() { return underlay; }
  public final void setUnderlay(boolean b) { underlay=b; }

  /**
   * Copies style but not the id; the dash array is shared by reference, not copied. Strokes are
   * reset so they are rebuilt from the copied width and dash, and text is copied only if this
   * figure already has a text style.
   */
  public void copyFrom(Figure2 f2)
  {
    lineColor=f2.lineColor;
    fillColor=f2.fillColor;
    lineWidth=f2.lineWidth;
    dashPattern=f2.dashPattern;
    alwaysOnTop=f2.alwaysOnTop;
    fill=f2.fill;
    outline=f2.outline;
    underlay=f2.underlay;
    stroke=null;
    outlineStroke=null;
    if(text!=null)
      text.copyFrom(f2.text);
  }

  public boolean isMovable() { return true; }
  
  public boolean isResizable() { return true; }

  /**
   * Final, so subclasses add content only through writeAttributes and writeChildren. For a figure
   * with id 5, width 2 and no dash this prints the opening tag with id="5", an indented lineStroke
   * child with width="2.0", then the closing tag.
   */
  public final void writeXml(PrintWriter w, String indent)
  {
    String tag=getTagName2();
    String childIndent=indent+" ";
    w.print(indent+"<"+tag);
    writeAttributes(w);
    w.println(">");

    if(hasText()) text.writeXml(w, childIndent);
    if(fillColor!=null) CommonUtils.writeColor(w, fillColor, "fillColor", childIndent);
    if(lineColor!=null) CommonUtils.writeColor(w, lineColor, "lineColor", childIndent);
    // Written when either a dash or an explicit width is set. Width is written whenever it is
    // explicitly set, including width 0.
    if(dashPattern!=null || lineWidth!=-1)
    {
      w.print(childIndent+"<lineStroke");
      if(lineWidth!=-1) w.print(" width=\""+lineWidth+"\"");
      if(dashPattern!=null) w.print(" dash=\""+CommonUtils.formatDash(dashPattern)+"\"");
      w.println("/>");
    }
    writeChildren(w, childIndent);
    w.println(indent+"</"+tag+">");
  }
  
  /**
   * fill and outline are written only when the figure supports them and they were set explicitly,
   * so an auto value stays auto after a reload.
   */
  protected void writeAttributes(PrintWriter w)
  {
    if(id!=null) w.write(" id=\""+id+"\"");
    if(alwaysOnTop) w.write(" alwaysOnTop=\"true\"");
    if(supportsFill() && fill!=null) w.write(" fill=\""+fill+"\"");
    if(supportsOutline() && outline!=null) w.write(" outline=\""+outline+"\"");
    if(isUnderlay()) w.write(" underlay=\"true\"");
  }

  protected void writeChildren(PrintWriter w, String indent)
  {
  }
  
  /**
   * alwaysOnTop is overwritten from its attribute on every read, while id, fill, outline and
   * underlay keep their current values when their attribute is blank.
   */
  protected void readXml(Element el)
  {
    alwaysOnTop=CommonUtils.parseBoolean(el.getAttribute("alwaysOnTop"));
    
    String id=el.getAttribute("id");
    if(!CommonUtils.isBlank(id))
    {
      // A numeric id becomes an Integer so it matches the Integer ids FigureModel.nextId hands
      // out; for example "12" becomes 12, while "a1" stays a String.
      if(CommonUtils.isInteger(id))
        this.id=Integer.valueOf(id);
      else
        this.id=id;
    }

    Element el2=HttpUtil.findChildElement("lineColor", el);
    if(el2!=null) lineColor=CommonUtils.parseColor(el2);
    el2=HttpUtil.findChildElement("fillColor", el);
    if(el2!=null) fillColor=CommonUtils.parseColor(el2);

    el2=HttpUtil.findChildElement("lineStroke", el);
    if(el2!=null)
    {
      // The width is applied only when the attribute is present and not blank; the dash is applied
      // whenever the attribute is present.
      if(el2.hasAttribute("width")&!CommonUtils.isBlank(el2.getAttribute("width")))
        lineWidth=CommonUtils.parseFloat(el2.getAttribute("width"));
      if(el2.hasAttribute("dash"))
        dashPattern=CommonUtils.parseFloatArray(el2.getAttribute("dash"));
    }

    if(hasText())
    {
      el2=HttpUtil.findChildElement("text", el);
      // A text-bearing figure always ends up with a TextStyle, even when the element has no text
      // child.
      if(this.text==null) text=new TextStyle();
      if(el2!=null)
        text.loadFromXml(el2);
    }

    if(supportsFill())
    {
      String tmp=el.getAttribute("fill");
      if(!CommonUtils.isBlank(tmp))
        fill=CommonUtils.parseBoolean(tmp);
    }
    if(supportsOutline())
    {
      String tmp=el.getAttribute("outline");
      if(!CommonUtils.isBlank(tmp))
        outline=CommonUtils.parseBoolean(tmp);
    }
    String tmp=el.getAttribute("underlay");
    if(!CommonUtils.isBlank(tmp))
      underlay=CommonUtils.parseBoolean(tmp);
  }

  /**
   * Unknown names and text-style names on figures that cannot style text read as false. The
   * alignment names compare the text style's horizontal or vertical alignment.
   */
  public boolean getProperty(String name)
  {
    switch(name)
    {
      case "fill": return isFill();
      case "fillDefault": return isFillDefault();
      case "alwaysOnTop": return alwaysOnTop;
      case "showOutline": return isOutline();
      // Matches isOutline(), which treats an unset outline as true.
      case "showOutlineDefault": return true;
        
      case "underlay": return underlay;
      
      case "bold": 
        if(canStyleText() && getFont().isBold()) return true;
        return false;
        
      case "italic": 
        if(canStyleText() && getFont().isItalic()) return true;
        return false;

      case "underline": 
        if(canStyleText() && UiUtil.isUnderlined(getFont())) return true;
        return false;

      case "textAlignLeft":
        if(hasText() && getOrCreateText().getHAlign()==Enums.Text.Align.LEFT) return true;
        return false;
      case "textAlignHCenter":
        if(hasText() && getOrCreateText().getHAlign()==Enums.Text.Align.HCENTER) return true;
        return false;
      case "textAlignRight":
        if(hasText() && getOrCreateText().getHAlign()==Enums.Text.Align.RIGHT) return true;
        return false;
      case "textAlignTop":
        if(hasText() && getOrCreateText().getVAlign()==Enums.Text.Align.TOP) return true;
        return false;
      case "textAlignBottom":
        if(hasText() && getOrCreateText().getVAlign()==Enums.Text.Align.BOTTOM) return true;
        return false;
      case "textAlignVCenter":
        if(hasText() && getOrCreateText().getVAlign()==Enums.Text.Align.VCENTER) return true;
        return false;

      default: return false;
    }
  }

  /**
   * Font-style names depend on canStyleText(), alignment names on hasText(), and the six figure
   * flags are always available; any other name is false.
   */
  public boolean hasProperty(String name)
  {
    if(CommonUtils.inArray(name, new String[] { "bold", "italic", "underline"}))
      return canStyleText();
    if(CommonUtils.inArray(name, new String[] { "textAlignLeft", "textAlignHCenter", "textAlignRight", "textAlignTop", "textAlignBottom", "textAlignVCenter" })) return hasText();
    if(CommonUtils.inArray(name, new String[] { "fill", "fillDefault", "alwaysOnTop", "showOutline", "showOutlineDefault", "underlay" })) return true;
    return false;
  }

  /**
   * Returns true only for the six alignment names, whether or not the figure has text; every other
   * name, including unknown ones, returns false.
   */
  public boolean setProperty(String name, boolean b)
  {
    switch(name)
    {
      case "fill": setFill(b); return false;
      case "alwaysOnTop": alwaysOnTop=b; return false;
      case "showOutline": setOutline(b); return false;
      case "underlay": underlay=b; return false;
        
      case "bold": 
        // deriveFont(int) keeps the size and changes only the style bits; for example ITALIC (2) |
        // BOLD gives 3, and BOLD|ITALIC (3) & ~BOLD gives 2.
        if(canStyleText() && getFont()!=null) setFont(getFont().deriveFont(b?getFont().getStyle()|Font.BOLD:getFont().getStyle()&~Font.BOLD));
        return false;
        
      case "italic": 
        if(canStyleText() && getFont()!=null) setFont(getFont().deriveFont(b?getFont().getStyle()|Font.ITALIC:getFont().getStyle()&~Font.ITALIC));
        return false;

      case "underline": 
        if(canStyleText() && getFont()!=null) setFont(UiUtil.withUnderline(getFont(), b));
        return false;

      case "textAlignLeft":
        if(hasText()) getOrCreateText().setHAlign(Align.LEFT);
        return true;
      case "textAlignHCenter":
        if(hasText()) getOrCreateText().setHAlign(Align.HCENTER);
        return true;
      case "textAlignRight":
        if(hasText()) getOrCreateText().setHAlign(Align.RIGHT);
        return true;
      case "textAlignTop":
        if(hasText()) getOrCreateText().setVAlign(Align.TOP);
        return true;
      case "textAlignBottom":
        if(hasText()) getOrCreateText().setVAlign(Align.BOTTOM);
        return true;
      case "textAlignVCenter":
        if(hasText()) getOrCreateText().setVAlign(Align.VCENTER);
        return true;
        
      default: return false;
    }
  }

  /**
   * Returns the figure's XML with no indent, as writeXml produces it.
   */
  public String toString()
  {
    StringWriter w=new StringWriter();
    PrintWriter p=new PrintWriter(w);
    writeXml(p, "");
    p.flush();
    p.close();
    return w.toString();
  }

  /**
   * Object.clone is shallow, so colours, the dash array and any cached strokes are shared. The id
   * is cleared so a model can assign a new one, and the text style is copied so editing the copy's
   * text leaves the original alone.
   */
  public Figure2 duplicate()
  {
    try
    {
      Figure2 f2=(Figure2)super.clone();
      f2.id=null;
      if(text!=null) f2.text=text.copy();
      return f2;
    }
    catch (CloneNotSupportedException e)
    {
      // Cannot happen, since the class implements Cloneable.
      throw new InternalError();
    }    
  }

  protected static void writeStroke(PrintWriter w, float width, float[] dash, String tagName, String indentLevel)
  {
    // && binds tighter than ||, so it writes when the width is neither -1 nor 1, or when a dash
    // exists. For example, width 1 with no dash writes nothing, while width 1 with dash {4,2}
    // writes width="1.0" dash="4.0,2.0".
    if(width!=-1 && width!=1 || dash!=null)
    {
      w.print(indentLevel+"<"+tagName+" width=\""+width+"\" dash=\"");
      if(dash!=null)
      {
        boolean first=true;
        for(float d : dash)
        {
          if(first) first=false;
          else w.print(",");
          w.print(d);
        }
      }
      w.println("\"/>");
    }
  }

  /**
   * The child element is looked up by the given tag name and passed to parseColor even when it was
   * not found.
   */
  protected static Color readColor(String type, Element el)
  {
    return CommonUtils.parseColor(HttpUtil.findChildElement(type, el));
  }

  /**
   * Delegates to duplicate, so a clone also loses its id.
   */
  public Object clone()
  {
    return duplicate();
  } 
}
