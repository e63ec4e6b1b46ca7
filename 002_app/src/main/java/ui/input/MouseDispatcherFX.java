/*
 * Dispatches JavaFX mouse and scroll events to one BaseMouseHandlerFX target according to event
 * type. Presses record the event and move focus to the node, and drags start once the pointer
 * moves past the handler's threshold. Releases end a drag or report a click or popup. Entering
 * maps to onMove and plain movement to onHover. Scroll start and finish are only printed to
 * standard error, and unlisted event types fall through with no effect.
 */
package ui.input;

import com.melsanex.common.CommonUtils;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.InputEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

public final class MouseDispatcherFX
    implements EventHandler
{
    /// Public Methods ///////////////////////////////////////////////////////////////////////////

    public final void setTarget( BaseMouseHandlerFX mousehandler )
    {
        // Setting the same handler again skips onDetach but still calls onAttach.
        if( target != null && target != mousehandler )
        {
            target.onDetach();
        }

        target = mousehandler;
        if( target != null )
        {
            target.onAttach();
        }
    }

    public final BaseMouseHandlerFX getTarget()
    {
        return target;
    }

    @Override
    public final void handle( Event event )
    {
        // Only mouse events fill mouseevent_. Scroll events leave it null and are handled through
        // inputEvent, so each mouse branch depends on the event-type test that selects it.
        InputEvent     inputEvent = (InputEvent) event;
        MouseEvent     mouseevent_=null;
        if(inputEvent instanceof MouseEvent)
            mouseevent_= (MouseEvent)  inputEvent;
        // With no target, any event clears the drag state, so a target set later starts without a
        // half-finished gesture.
        if( target == null )
        {
            dragging   = false;
            pressEvent = null;
            return;
        }

        if( MouseEvent.MOUSE_CLICKED.equals( inputEvent.getEventType() ) )
        {
            if( target.getNode() != null )
            {
                target.getNode().requestFocus();
            }
            // Single clicks reach onClick from the release branch, so only double clicks are
            // forwarded here.
            if(mouseevent_.getClickCount() == 1) return;
            if( mouseevent_.getClickCount() == 2 )
            {
                target.onDoubleClick( mouseevent_ );
            }
            return;
        }
        else if( MouseEvent.DRAG_DETECTED.equals( inputEvent.getEventType() ) )
        {
            // JavaFX's own drag detection is ignored; drags are recognised from MOUSE_DRAGGED and
            // the threshold below.
            return;
        }
        else if( MouseEvent.MOUSE_DRAGGED.equals( inputEvent.getEventType() ) )
        {
            if( !dragging )
            {
                if( pressEvent == null )
                {
                    pressEvent = mouseevent_;
                    return;
                }
                else
                {
                    // Distances are truncated to int before the strict comparison, so with a
                    // threshold of 5 a move of 5.9 pixels starts nothing and 6.0 starts a drag.
                    int dx = (int)Math.abs( mouseevent_.getX() - pressEvent.getX() );
                    int dy = (int)Math.abs( mouseevent_.getY() - pressEvent.getY() );
                    int threshold = target.getDragThreshold();
                    if( dx > threshold || dy > threshold )
                    {
                        dragging = true;
                        // onDragStart receives the press event, then the crossing event also goes
                        // to onDrag.
                        target.onDragStart( pressEvent );
                    }
                }
            }

            if( dragging )
            {
                target.onDrag( mouseevent_ );
            }

            return;
        }
        else if( MouseEvent.MOUSE_ENTERED.equals( inputEvent.getEventType() ) )
        {
            target.onMove(mouseevent_);
            return;
        }
        else if( MouseEvent.MOUSE_ENTERED_TARGET.equals( inputEvent.getEventType() ) )
        {
            target.onMove( mouseevent_ );
            return;
        }
        else if( MouseEvent.MOUSE_EXITED.equals( inputEvent.getEventType() ) )
        {
            target.onExit( mouseevent_ );
            return;
        }
        else if( MouseEvent.MOUSE_EXITED_TARGET.equals( inputEvent.getEventType() ) )
        {
            target.onExit( mouseevent_ );
            return;
        }
        else if( MouseEvent.MOUSE_MOVED.equals( inputEvent.getEventType() ) )
        {
            // Plain movement is reported as hover, while entering the node is reported as a move.
            target.onHover( mouseevent_ );
            return;
        }
        else if( MouseEvent.MOUSE_PRESSED.equals( inputEvent.getEventType() ) )
        {
            pressEvent = mouseevent_;
            if( target.getNode() != null )
            {
                target.getNode().requestFocus();
            }

            if( !mouseevent_.isPopupTrigger() )
            {
                target.onPress( mouseevent_ );
                return;
            }
            else
            {
                target.onPopup( mouseevent_ );
                return;
            }
        }
        else if( MouseEvent.MOUSE_RELEASED.equals( inputEvent.getEventType() ) )
        {
            // onRelease is called for every release, with onDragEnd added after a drag. A popup
            // trigger reaches onPopup only off Mac; otherwise click counts 0 and 1 go to onClick,
            // and higher counts are left to the clicked branch.
            target.onRelease( mouseevent_ );
            pressEvent = null;
            boolean fireEvent = false;
            if( dragging )
            {
                target.onDragEnd( mouseevent_ );
                if( mouseevent_.isPopupTrigger() ) { fireEvent = true; }
            }
            else if( mouseevent_.isPopupTrigger() )
            {
                fireEvent = true;
            }
            else if( mouseevent_.getClickCount() == 1 )
            {
                target.onClick( mouseevent_ );
            }
            else if( mouseevent_.getClickCount() == 0 )
            {
                target.onClick( mouseevent_ );
            }

            if( fireEvent && !CommonUtils.isMac() )
            {
                target.onPopup( mouseevent_ );
            }

            // The release is consumed and the drag flag cleared on every path through this branch.
            mouseevent_.consume();
            dragging   = false;
            return;
        }
        else if( ScrollEvent.SCROLL.equals( inputEvent.getEventType() ) )
        {
            target.onScroll( (ScrollEvent)inputEvent );
            return;
        }
        else if(ScrollEvent.SCROLL_STARTED.equals( inputEvent.getEventType() ) )
        {
            // The handler has no callback for scroll start or finish, so these are only printed.
            System.err.println( "MouseEventDispatcherFX::handle() unhandled event: " + inputEvent );
            return;
        }
        else if(ScrollEvent.SCROLL_FINISHED.equals( inputEvent.getEventType() ) )
        {
            System.err.println( "MouseEventDispatcherFX::handle() unhandled event: " + inputEvent );
            return;
        }
    }
  

    /// Private Member Data //////////////////////////////////////////////////////////////////////

    private BaseMouseHandlerFX target     = null;
    private MouseEvent   pressEvent = null;
    private boolean      dragging   = false;

}
