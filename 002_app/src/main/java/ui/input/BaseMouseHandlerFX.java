/*
 * Serves as the JavaFX base for mouse handlers driven by MouseDispatcherFX, with empty callbacks
 * for subclasses to override. It holds the target node and the cursor, kept in an observable
 * property that starts at the default cursor, plus a drag threshold of 5. refresh drops the node,
 * after which getNode returns null.
 */
package ui.input;

import app.layout.Refreshable;
import app.layout.UiUtil;

import java.awt.Point;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

public class BaseMouseHandlerFX implements Refreshable
{
    /// Protected Constructor ////////////////////////////////////////////////////////////////////

    protected BaseMouseHandlerFX( Node nodeTarget )
    {
        this.node = nodeTarget;
    }

    /// Protected Static Methods /////////////////////////////////////////////////////////////////

    protected static Point toPoint( MouseEvent e )
    {
        // Truncates the event's local double coordinates to whole pixels, so (12.7, 3.2) becomes
        // (12, 3).
        return new Point( (int)e.getX(), (int)e.getY() );
    }

    /// Public Methods ///////////////////////////////////////////////////////////////////////////

    public void onScroll(ScrollEvent e )
    {
    }
    public void onPopup( MouseEvent e )
    {
    }

    public void onAttach()
    {
    }

    public void onMove( MouseEvent e )
    {
    }

    public void onExit( MouseEvent e )
    {
    }

    public void onPress( MouseEvent e )
    {
    }
    
    public void onRelease( MouseEvent e )
    {
    }

    public void onDragStart( MouseEvent e )
    {
    }
    public void onClick( MouseEvent e )
    {
    }

    public void onDetach()
    {
    }

    public void onDoubleClick( MouseEvent e )
    {
    }

    public void onDrag( MouseEvent e )
    {
    }

    public void onDragEnd( MouseEvent e )
    {
    }

    public void onHover( MouseEvent e )
    {
    }

    public void onReset()
    {
    }

    public int getDragThreshold()
    { 
        return this.dragThreshold; 
    }
    
    /**
     * Releases the node reference; MouseDispatcherFX checks getNode for null before requesting
     * focus, so events after this still dispatch.
     */
    @Override
    public void refresh()
    { 
        this.node = null; 
    } 
    
    public final Node getNode()
    { 
        return node; 
    }

    public final void setCursor( Cursor cursor )
    {
        cursorValue.set( cursor );
    }

    public final Cursor getCursor()
    {
        return cursorValue.get();
    } 

    /**
     * Exposes the property itself, so callers can listen to or bind against cursor changes made
     * through setCursor.
     */
    public final ObjectProperty getCursorProperty()
    { 
        return cursorValue;
    }

    /**
     * Returns the default cursor for every event unless a subclass overrides it.
     */
    public Cursor cursorFor( MouseEvent e )
    {
        return Cursor.DEFAULT;
    }
  

    /**
     * The event is not consulted; any call puts the cursor back to the default.
     */
    public void resetCursor(MouseEvent e)
    {
        setCursor( Cursor.DEFAULT );
    }
    
    public void resetCursorOnFxThread()
    {
        // Runs on the UI thread with a synthetic move event at the current mouse location. The
        // root is null when the node is not in a scene or was dropped by refresh (the event is
        // then null and the cursor goes back to the default).
        UiUtil.runOnUiThread(        
            () -> resetCursor(
                    UiUtil.createMouseMoveEvent(        
                        (node==null || node.getScene()==null)?null:node.getScene().getRoot(),        
                        UiUtil.getMouseLocation(),        
                        null        
                    ) 
                ) 
        );
    }
    
    /// Private Member Data //////////////////////////////////////////////////////////////////////

    protected boolean dragged = false;
    protected Node node;

    private int dragThreshold = 5;
    /**
     * Starts at Cursor.DEFAULT, so getCursor returns null only if null is set explicitly.
     */
    private ObjectProperty< Cursor > cursorValue = new SimpleObjectProperty< Cursor >( Cursor.DEFAULT );

}
