/*
 * Plays one raw sound resource with a MediaPlayer that starts as soon as asynchronous preparation
 * ends. m_State is 0 while preparing, 1 while playing and 2 once finished. run restarts a finished
 * sound from the beginning; while the sound is still preparing or playing it only queues one
 * replay, which the completion callback performs.
 */
package game.base1;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class SndPlayer	{
	public MediaPlayer m_Player;
	public boolean m_Queue;
	public int m_State;
	
	public SndPlayer(Context context, int resid)    {
		if (resid != 0)    {
			try {				
				AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid);
				if (afd != null) {
					m_Player = new MediaPlayer();
					m_Player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					afd.close();
					m_Player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp)	{
							on_Prepared();
						}
					});
					
					m_Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp)	{
							on_Completion();
						}						
					});					
					m_Player.prepareAsync();
				}
			}
			catch (Exception e)	{ 
				e.printStackTrace();
				try {if(m_Player != null)m_Player.release();} catch (Exception e2) {}
				m_Player = null; 
			}
			
		}
		
	}
	
	private void on_Prepared()    {
		m_Player.start();
		m_State = 1;
	}
	
	private void on_Completion()    {
		if (m_Queue)		{
			m_State = 1;
			m_Player.seekTo(0);
			m_Player.start();
			m_Queue = false;
		}
		else
			m_State = 2;
	}
	
	/**
	 * Calls while preparing or playing set the same flag, so several of them still give only one
	 * replay.
	 */
	public void run()    {
		if (m_Player != null)    {
			if (m_State != 2)
				m_Queue = true;
			else 	{
				m_State = 1;
				m_Queue = false;
				m_Player.seekTo(0);
				m_Player.start();
			}
		}
	}
}
