/*
 * An EventQueue that resets shared DispatchState fields: pop clears lastEvent, push pops before
 * pushing, and a nested fetch on the dispatch thread drops pendingEvent.
 */
package TorviNix;

import java.awt.AWTEvent;
import java.awt.EventQueue;

class ClearingEventQueue extends EventQueue
{
  @Override
  protected void dispatchEvent(AWTEvent e)
  {
    super.dispatchEvent(e);
  }

  @Override
  public void push(EventQueue n) {
    pop();
    super.push(n);
  }

  @Override
  protected void pop()
  {
    super.pop();
    DispatchState.lastEvent = null;
  }

  @Override
  public AWTEvent getNextEvent() throws InterruptedException
  {
    if ((DispatchState.pendingEvent == null) || (DispatchState.dispatchDepth <= 1) || (!EventQueue.isDispatchThread()))
    {
      return super.getNextEvent();
    }

    // Reached only during nested dispatch on the dispatch thread while an event is pending.
    DispatchState.pendingEvent = null;
    return super.getNextEvent();
  }
}
