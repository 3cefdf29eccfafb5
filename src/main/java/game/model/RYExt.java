/*
 * Base for pluggable game extensions kept in the model's m_Exts list, with static helpers that
 * broadcast an event reason to every enabled extension and look extensions up by class or by
 * m_FName. Subclasses implement call(reason, arg) and override write and read when their state is
 * saved.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *	Extensions
**/

public abstract class RYExt implements RYConst
{
	public static void call(RYModel m, int reason, Object arg)
	{
		if (m.m_Exts.size()== 0) return;
		// Dispatch runs over a copy, so handlers that add or remove extensions do not disturb the
		// loop; the contains check skips any removed by an earlier handler.
		RYExt exar[] = new RYExt[ m.m_Exts.size() ];
		m.m_Exts.copyInto( exar );
		for (int i=0; i<exar.length; i++) {
			RYExt thiz = exar[i];
			if (thiz.m_IsEnabled)
			// reasons 3..10 go only to drawable extensions
			if (thiz.m_IsDrawable
			|| ((reason < _Xc__DRAW_BGN) || (reason > _Xc__DRAW_END)))
			if (m.m_Exts.contains(thiz))
			{
				try {
					thiz.call(reason, arg);
				} catch (Exception e) { // so other extensions could run anyway
					System.out.println("RYExt.call() *** "+thiz.getClass().getName());
					e.printStackTrace();
				}
			}
		}
	}

	public static void call(RYModel m, int reason)
	{
		call(m,reason,null);
	}

	public static RYExt findFirst(RYModel m, Class c)
	{
		for (int i=0; i<m.m_Exts.size(); i++) {
			RYExt x = m.m_Exts.elementAt(i);
			// Matches the exact class only, not subclasses.
			if (x.getClass().equals(c)) return x;
		}
		return null;
	}

	public static RYExt_Periodic.Periodic getPeriodic(RYModel m, Class ccl)
	{
		for (int i=0; i<m.m_Exts.size(); i++) {
			RYExt x = m.m_Exts.elementAt(i);
			// The class passed must be a subclass of RYExt_Periodic or the cast fails.
			if (x.getClass() == ccl) return ((RYExt_Periodic)x).m_Periodic;
		}
		return null;
	}

	public static RYExt getByFName(RYModel m, String fname)
	{
		for (int i=0; i<m.m_Exts.size(); i++) {
			RYExt x = m.m_Exts.elementAt(i);
			if (x.m_FName!=null) if (fname.equals(x.m_FName)) return x;
		}
		return null;
	}

// ---

	public RYModel m_Model;
	/** Name of extension, used by getByFName */
	public String  m_FName;
	/** Receives the drawing/input calls (reasons 3..10) */
	public boolean m_IsDrawable;
	/** This extension will be executed only when enabled */
	public boolean m_IsEnabled;

	public RYExt(RYModel m)
	{
		m_Model = m;
		m_IsEnabled = true;
	}

	public abstract void call(int reason, Object arg);

	public void write(DataOutputStream d) throws IOException
	{
		// Saving or loading an extension that does not override these throws.
		throw new RuntimeException( "RYExt.write() "+this.getClass().getName() );
	}
	public void read(DataInputStream d) throws IOException
	{
		throw new RuntimeException( "RYExt.read() "+this.getClass().getName() );
	}
}
