package oracle.spatial.network.vis.editor;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import oracle.spatial.network.nfe.vis.maps.core.EventManager;

/**
 * Extension of NFE Manager Console Event Manager class in order to manage cases in which the events should be ignored.
 *
 */
public class NFEMCEventManager extends EventManager {

	/**
	 * Indicates whether or not the events must be ignored.
	 */
	private boolean ignoreEvents = false;

	/**
	 * Returns a boolean indicating whether the events will be ignored.
	 * @return Returns a boolean indicating whether the events will be ignored.
	 */
	public boolean isIgnoreEvents()
	{
		return ignoreEvents;
	}//End isIgnoreEvents

	/**
	 * Sets the events handling mode (to be ignored or processed).
	 * @param ignoreEvents Indicates whether or not the events must be ignored. 
	 */
	public void setIgnoreEvents(boolean ignoreEvents)
	{
		// The flag is a plain field read on every event with no synchronization, so a change made
		// from a thread other than the one dispatching events may not be seen by it.
		this.ignoreEvents = ignoreEvents;
	}//End setIgnoreEvents

	/**
	 * Processes or ignores the key pressed event depending on the handling mode defined.
	 * @param ke Key event to handle.
	 */
	@Override
	public void keyPressed(KeyEvent ke) 
	{
		// While ignoring, an event is dropped, not queued, and the base manager never sees it. If
		// the flag changes between a press and its release, the base manager receives only one of
		// the pair.
		if(!this.isIgnoreEvents())
			super.keyPressed(ke);
	}//End keyPressed

	/**
	 * Processes or ignores the key released event depending on the handling mode defined.
	 * @param ke Key event to handle.
	 */
	@Override
	public void keyReleased(KeyEvent ke) 
	{
		if(!this.isIgnoreEvents())
			super.keyReleased(ke);
	}//End keyReleased

	/**
	 * Processes or ignores the key typed event depending on the handling mode defined.
	 * @param ke Key event to handle.
	 */
	@Override
	public void keyTyped(KeyEvent ke) 
	{
		if(!this.isIgnoreEvents())
			super.keyTyped(ke);
	}//End keyTyped

	/**
	 * Processes or ignores the mouse moved event depending on the handling mode defined.
	 * @param me Mouse event to handle.
	 */
	@Override
	public void mouseMoved(MouseEvent me) 
	{
		if(!this.isIgnoreEvents())
			super.mouseMoved(me);
	}//End mouseMoved

	/**
	 * Processes or ignores the mouse clicked event depending on the handling mode defined.
	 * @param me Mouse event to handle.
	 */
	@Override
	public void mouseClicked(MouseEvent me) 
	{
		// Focus goes to the canvas before delegating so that key events after the click reach it.
		// While ignoring, focus is left where it was.
		if(!this.isIgnoreEvents())
		{
			//Requests the focus for the canvas
			this.getCanvas().requestFocusInWindow();
			//Calls the super handling for mouse clicked
			super.mouseClicked(me);
		}//End if
	}//End mouseClicked

	/**
	 * Processes or ignores the mouse pressed event depending on the handling mode defined.
	 * @param me Mouse event to handle.
	 */
	@Override
	public void mousePressed(MouseEvent me) 
	{
		// Same as for clicks: the canvas takes focus before the base handling starts, so a drag
		// begun here is followed by key events on the canvas.
		if(!this.isIgnoreEvents())
		{
			//Requests the focus for the canvas
			this.getCanvas().requestFocusInWindow();
			//Calls the super handling for mouse pressed
			super.mousePressed(me);
		}//End if
	}//End mousePressed

	/**
	 * Processes or ignores the mouse dragged event depending on the handling mode defined.
	 * @param me Mouse event to handle.
	 */
	@Override
	public void mouseDragged(MouseEvent me) 
	{
		if(!this.isIgnoreEvents())
			super.mouseDragged(me);
	}//End mouseDragged

	/**
	 * Processes or ignores the mouse entered event depending on the handling mode defined.
	 * @param me Mouse event to handle.
	 */
	@Override
	public void mouseEntered(MouseEvent me) 
	{
		if(!this.isIgnoreEvents())
			super.mouseEntered(me);
	}//End mouseEntered

	/**
	 * Processes or ignores the mouse exited event depending on the handling mode defined.
	 * @param me Mouse event to handle.
	 */
	@Override
	public void mouseExited(MouseEvent me) 
	{
		if(!this.isIgnoreEvents())
			super.mouseExited(me);
	}//End mouseExited

	/**
	 * Processes or ignores the mouse released event depending on the handling mode defined.
	 * @param me Mouse event to handle.
	 */
	@Override
	public void mouseReleased(MouseEvent me) 
	{
		if(!this.isIgnoreEvents())
			super.mouseReleased(me);
	}//End mouseReleased

}//End NFEMCEventManager
