/*
 * An in-memory byte pipe. The inner output stream appends each byte to two growable buffers held
 * by the outer object. The inner input stream takes bytes only from the front of the first buffer,
 * so the second keeps every byte ever written. The buffers are created on the first write, so
 * reading before any write throws IOException.
 */
package game.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RYDbgPlayIOStream
{  public class MyIS extends InputStream
   {  public int read() throws IOException
      {  if (m_Size <= 0) throw new IOException();
         int ret = m_Bytes[0] & 0xFF;
         // Shifting the rest down keeps the next byte at index 0, so each read costs time in
         // proportion to the bytes still queued.
         if (m_Size > 1) System.arraycopy(m_Bytes,1,m_Bytes,0,m_Size-1);
         m_Size--;
         return ret;
      }
      public int available() throws IOException
      {  return m_Size;
      }
   }
   public class MyOS extends OutputStream
   {  public void write(int i) throws IOException
      {  if (m_Bytes == null)
         {  m_Size = 0;
            m_Bytes = new byte[12345];
            m_Size0 = 0;
            m_Bytes0 = new byte[12345];
         }
         // Each buffer grows by 12345 bytes when full, for example from 12345 to 24690.
         if (m_Size >= m_Bytes.length)
         {  byte[] tmp = new byte[m_Bytes.length + 12345];
            System.arraycopy(m_Bytes,0,tmp,0,m_Bytes.length);
            m_Bytes = tmp;
         }
         if (m_Size0 >= m_Bytes0.length)
         {  byte[] tmp = new byte[m_Bytes0.length + 12345];
            System.arraycopy(m_Bytes0,0,tmp,0,m_Bytes0.length);
            m_Bytes0 = tmp;
         }
         m_Bytes[m_Size++] = (byte)i;
         m_Bytes0[m_Size0++] = (byte)i;
      }
   }
   public MyIS    m_IS;
   public MyOS    m_OS;
   public byte[]  m_Bytes, m_Bytes0;
   public int     m_Size, m_Size0;

   public RYDbgPlayIOStream()
   {  m_IS = new MyIS();
      m_OS = new MyOS();
   }
}
