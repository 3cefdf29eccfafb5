/*
 * Base for input modes that captures the view's model and painter at construction, leaving m_Btns
 * unset; subclasses handle press, release and drag, painting, and entering or leaving the mode.
 */
package game.model;

/**
 * Интерфейс режима ввода.
 */

public abstract class RYIMode implements RYConst {

    public RYView m_View;
    public RYModel m_Model;
    public RYPainter m_Painter;
    public RYBtns m_Btns;
    
    public RYIMode(RYView view) {
        m_View = view;
        m_Model = view.m_Model;
        m_Painter = view.m_Model.m_Painter; 
    }

    public abstract void onPress(int x, int y);
    public abstract void onRelease(int x, int y);
    public abstract void onDrag(int x, int y);

    public abstract void paint();
    
    public abstract void onEnter();
    public abstract void onLeave();
    
}
