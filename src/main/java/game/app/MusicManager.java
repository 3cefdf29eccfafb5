/*
 * Plays raw resources named music_0, music_1 and onward in a shuffled loop, each copied to a
 * temporary file and fed to a MediaPlayer by file descriptor. play releases any previous player
 * and starts the current melody; on completion the player is released and next wraps the index and
 * plays again. pause and resume act only while Prefs.music is on.
 */
package game.app;

import android.media.MediaPlayer;
import android.util.Log;

import game.base1.RYPainterImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Vector;

public class MusicManager
{
	private static final String TAG = "@@@MusicManager";
	
	private MediaPlayer m_Player;
	private Vector<Integer> m_Melodies = new Vector<Integer>();
	private int m_CurrentMelody = 0;
	
	
	public MusicManager()
	{
		int i = 0;
		int id;
		// Stops at the first missing number, so a gap hides later melodies; play and next need at
		// least one melody found.
		while ((id = RYPainterImpl.rawIdByName("music_" + i)) != 0)
		{
			m_Melodies.add(new Integer(id));
			i++;
		}
		Collections.shuffle(m_Melodies);
	}
		
	private File saveToTmpFile(InputStream is) throws IOException
	{
		// The same file is overwritten on each play.
		File tmp_file = new File(App.getContext().getFilesDir(), "tmp.mid");
		
		try
		{
			OutputStream os = new FileOutputStream(tmp_file);

			try
			{
				try
				{
					// BUFFER SIZE
					final int BUFFER_SIZE = 1024;
					byte[] bytes = new byte[BUFFER_SIZE];

					// Read from the input stream and write to the OutputStream
					for (;;)
					{
						int count = is.read(bytes);
						if (count == -1)
						{
							// The end of stream was reached
							break;
						}
						os.write(bytes, 0, count);
					}

					// Flush
					os.flush();
				}
				finally
				{
					// Close
					os.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		finally
		{
			is.close();
		}

		return tmp_file;
	}

	private void play()
	{
		if (Prefs.music.get(true))
		{
			if (m_Player != null)
			{
				m_Player.release();
				m_Player = null;
			}
			
			InputStream is = App.inst.getApplicationContext().getResources().openRawResource(m_Melodies.get(m_CurrentMelody));
			
			m_Player = new MediaPlayer();
			
			try
			{
				File tmpFile = saveToTmpFile(is);
			
				FileInputStream fis = new FileInputStream(tmpFile);
				m_Player.setDataSource(fis.getFD());
				fis.close(); // the player keeps its own copy of the descriptor
				m_Player.prepare();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			Log.d(TAG, "play() -> Starting Media Player...");
			m_Player.start();
			
			float vol = new Float(Prefs.music_volume.get()) / 100;
		    m_Player.setVolume(vol * vol, vol * vol);
		    
			m_Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
							{
								@Override
								public void onCompletion(MediaPlayer mp)
								{
									m_Player.release();
									m_Player = null;
									next();
								}
							});

		}
	}
	
	public void next()
	{
		if (Prefs.music.get(true))
		{
			// Advances before playing, so the first melody after construction comes from resume,
			// which plays index 0.
			m_CurrentMelody++; 
			if (m_CurrentMelody >= m_Melodies.size())
				m_CurrentMelody = 0;
	
			Log.d(TAG, "next() -> m_CurrentMelody = " + m_CurrentMelody);
			play();
		}
	}
	
	public void pause()
	{
		if (Prefs.music.get(true))
		{
			if (m_Player != null)
				m_Player.pause();
		}
	}
	
	public void resume()
	{
		if (Prefs.music.get(true))
		{
			if (m_Player == null)
				play();
			else if (!m_Player.isPlaying())
			{
				m_Player.start();

				// Volume is set again here, so a pref changed while paused takes effect, squared
				// as in play.
				float vol = new Float(Prefs.music_volume.get()) / 100;
			    m_Player.setVolume(vol * vol, vol * vol);
			}
		}
	}
	
	public void shuffle()
	{
		// Keeps m_CurrentMelody, so the next track comes from the new order at the same index.
		Collections.shuffle(m_Melodies);
	}
}
