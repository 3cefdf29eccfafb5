/*
 * Saves a whole game model to a binary stream and restores it, with read1 consuming fields in
 * exactly the order write produces them. The stream holds a version int; then money, year,
 * difficulty and tick counter; then string hints, values, stations, per-track data, trains,
 * crashes, extension states and the block for the current game type. Tracks are referenced by
 * signed indices into the model's all-tracks and station-tracks lists. writeObject and readObject
 * copy primitive and primitive-array fields by reflection.
 */
package game.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RYRdWr implements RYConst {

	static public int m_Version = 21; // read() rejects data with any other version

	static public void read( final RYModel model, final DataInputStream inp ) throws Exception {
		// The model is reset before the version check, so a rejected stream still leaves the model
		// reset rather than in its earlier state.
		model._reset( null );
		int ver = inp.readInt();
		if( ver != m_Version ) {
			throw new IOException( "RYRdWr.read() ***** wrong version "+ver );
		}
		read1( model, inp );
	}

	static public void write( final RYModel model, final DataOutputStream out ) throws Exception {
		out.writeInt( m_Version );
		// Money is saved as m_USD + m_AddUSD; read1 restores that total into m_USD and clears m_AddUSD.
		out.writeInt( model.m_USD + model.m_AddUSD );
		out.writeInt( (int)(model.m_Counter / model.m_Vals.get_Tick_Year()) ); // year, not stored in model
		out.writeInt( model.m_Difficulty );
		out.writeLong( model.m_Counter );
		// hints
		final Set<Map.Entry<String,String>> set = model.m_Hints.entrySet();
		Iterator<Map.Entry<String,String>> i = set.iterator();
		while( i.hasNext() ) {
			final Map.Entry<String,String> e = i.next();
			if( e.getKey().length() == 0 ) {
				continue;
			}
			out.writeUTF( e.getKey() );
			out.writeUTF( e.getValue() );
		}
		out.writeUTF( "" );

		model.m_Vals.write( out );

		out.writeInt( model.m_CntToReadyNextTrain );
		// Only the low 8 bits are written, and readByte sign-extends them, so the count
		// round-trips only within -128..127.
		out.writeByte( model.m_StationCnt );

		// Writes exactly get_Max_Stations stations; read1 sizes its array from m_Vals after
		// reading it, so m_Vals has to be written before the stations.
		for( int i1=0; i1 < model.m_Vals.get_Max_Stations(); i1++ ) {
			model.m_Stations[i1].write( out );
		}
		{ // tracks
			// No track count is written. read1 loops m_AllTracks.size() times after rebuilding the
			// lists from the stations, so that size must equal the size at write time. Each entry
			// is an index reference followed by the track's own data.
			for( int i1=0; i1 < model.m_AllTracks.size(); i1++ ) {
				final RYTrack trk = model.m_AllTracks.elementAt( i1 );
				writeTrk( trk, out );
				trk.write( out );
			}
		}
		{ // trains
			// Train and crash counts are written as shorts, so each list round-trips only up to
			// 32767 entries.
			out.writeShort( model.m_Trains.size() );
			for( int i1=0; i1 < model.m_Trains.size(); i1++ ) {
				final RYTrain trn = model.m_Trains.elementAt( i1 );
				trn.write( out );
			}
		}
		{ // crashes
			out.writeShort( model.m_Crashes.size() );
			for( int i1=0; i1 < model.m_Crashes.size(); i1++ ) {
				final RYCrash crh = model.m_Crashes.elementAt( i1 );
				crh.write( out );
			}
		}
		// Each extension record is a name, an enabled flag and its data, and the list ends with an
		// empty name; extensions with a null file name are left out.
		for( int i1=0; i1 < model.m_Exts.size(); i1++ ) {
			final RYExt x = model.m_Exts.get( i1 );
			if( x.m_FName == null ) {
				continue;
			}
			out.writeUTF( x.m_FName );
			out.writeBoolean( x.m_IsEnabled );
			x.write( out );
		}
		out.writeUTF( "" );

		// Only the block for the current game type is saved, chosen by m_Vals.gameType().
		model.m_GameX[model.m_Vals.gameType()].write( out );
	}

	/**
	 * Must consume fields in the order write produced them; read calls this after the version
	 * check has passed.
	 */
	static public void read1( final RYModel model, final DataInputStream inp ) throws Exception {
		model.m_BgUpdated = false;
		// The saved total is restored into m_USD, with m_AddUSD set to zero.
		model.m_USD = inp.readInt();
		model.m_AddUSD = 0;
		// Discards the year, which write derives from m_Counter.
		inp.readInt();
		model.m_Difficulty = inp.readInt();
		model.m_Counter = inp.readLong();
		model.m_Hints.clear();
		while( true ) {
			String key = inp.readUTF();
			if( key.length() == 0 ) {
				break;
			}
			String val = inp.readUTF();
			model.m_Hints.put( key, val );
		}
		// Values, UI values and grid are cleared before m_Vals.read, so the loaded data replaces
		// any earlier state.
		model.m_Vals.init( null );
		model.m_UIVals.reset();
		model.m_Grid.clear();

		model.m_Vals.read( inp );

		model.m_CntToReadyNextTrain = inp.readInt();
		model.m_StationCnt = inp.readByte();

		// The station array is sized from the freshly read m_Vals, which is why m_Vals is read
		// first.
		model.m_Stations = new RYStation[model.m_Vals.get_Max_Stations()];
		for( int i=0; i < model.m_Stations.length; i++ ) {
			model.m_Stations[i] = new RYStation( model, i );
		}
		// The grid is initialised after the station objects exist and before their data is read.
		model.m_Grid.iinit();
		for( int i=0; i < model.m_Stations.length; i++ ) {
			model.m_Stations[i].read( inp );
		}
		// Rebuilds the track lists from the loaded stations, and initXY then runs on them before
		// any per-track data is read; the track loop below relies on these lists.
		model.fillStationsTracks();

		for( int i=0; i < model.m_AllTracks.size(); i++ ) {
			model.m_AllTracks.elementAt( i ).initXY();
		}
		for( int i=0; i < model.m_StationsTracks.size(); i++ ) {
			model.m_StationsTracks.elementAt( i ).initXY();
		}
		{ // tracks
			for( int i=0; i < model.m_AllTracks.size(); i++ ) {
				final RYTrack trk = readTrk( model, inp );
				trk.read( inp );
				// Tracks with m_Building above zero are added to m_BuildTracks, which has no
				// separate entry in the stream.
				if( trk.m_Building > 0 ) {
					model.m_BuildTracks.addElement( trk );
				}
			}
		}
		{ // trains
			int num = inp.readShort();
			for( int i=0; i < num; i++ ) {
				RYTrain trn = new RYTrain( model );
				trn.read( inp );
				model.m_Trains.addElement( trn );
			}
		}
		{ // crashes
			int num = inp.readShort();
			for( int i=0; i < num; i++ ) {
				RYCrash crh = new RYCrash();
				crh.read( model, inp );
				model.m_Crashes.addElement( crh );
			}
		}
		// Every extension is disabled first, so any extension not named in the stream stays off.
		for( int i=0; i < model.m_Exts.size(); i++ ) {
			model.m_Exts.get( i ).m_IsEnabled = false;
		}
		while( true ) {
			final String name = inp.readUTF();
			if( name.length() == 0 ) {
				break;
			}
			// Looks the extension up with RYExt.getByFName; its enabled flag and its data follow
			// in the stream.
			final RYExt x = RYExt.getByFName( model, name );
			x.m_IsEnabled = inp.readBoolean();
			x.read( inp );
		}

		model.m_GameX[model.m_Vals.gameType()].read( inp );

		// Notifies the painter once loading has finished.
		model.m_Painter.onInit();
	}

	/**
	 * Encodes a track by its location: junk x, junk y, direction id and track id, one byte each,
	 * so each value must fit in -128..127.
	 */
	static public void writeTrkLoc_( final RYTrack trk, final DataOutputStream out ) throws IOException {
		out.writeByte( trk.m_Dir1.m_Junk.m_X );
		out.writeByte( trk.m_Dir1.m_Junk.m_Y );
		out.writeByte( trk.m_Dir1.m_Id );
		out.writeByte( trk.m_Id1 );
	}
	static public RYTrack readTrkByLoc_( final RYModel model, final DataInputStream inp ) throws IOException {
		int j_x, j_y, dir_id, trk_id;
		j_x = inp.readByte();
		j_y = inp.readByte();
		dir_id = inp.readByte();
		trk_id = inp.readByte();
		System.out.println( "RYRdWr.readTrkByLoc_()  "+j_x+" "+j_y+" "+dir_id+" "+trk_id );
		RYTrack trk;
		// An x outside the grid columns marks a station track, found by a linear search of
		// m_StationsTracks on all four values; otherwise the track is read directly from the grid.
		if( j_x < 0 || j_x >= model.m_Grid.m_Cx ) {
			for( int i=0; i < model.m_StationsTracks.size(); i++ ) {
				trk = model.m_StationsTracks.elementAt( i );
				if( trk.m_Dir1.m_Junk.m_X == j_x && trk.m_Dir1.m_Junk.m_Y == j_y && trk.m_Dir1.m_Id == dir_id && trk.m_Id1 == trk_id ) {
					return trk;
				}
			}
			throw new RuntimeException( "RYRdWr.readTrkByLoc_()  "+j_x+" "+j_y+" "+dir_id+" "+trk_id );
		}
		trk = model.m_Grid.m_Junks[j_y][j_x].m_Dirs[dir_id].m_Tracks[trk_id];
		return trk;
	}

	/**
	 * Encodes a track as a signed short: m_AllTracks index i becomes i+1, and m_StationsTracks
	 * index k becomes -(k+1). So index 0 in the first list is written as 1, index 2 in the second
	 * as -3, and 0 is never written. A track in neither list throws.
	 */
	static public void writeTrk( final RYTrack trk, final DataOutputStream out ) throws IOException {
		int idx = trk.m_Model.m_AllTracks.indexOf( trk );
		if( idx >= 0 ) {
			idx += 1;
		} else {
			idx = trk.m_Model.m_StationsTracks.indexOf( trk );
			if( idx < 0 ) {
				throw new RuntimeException( "RYRdWr.writeTrk()" );
			}
			idx = -(idx + 1);
		}
		out.writeShort( (short)idx );
	}
	static public RYTrack readTrk( final RYModel model, final DataInputStream inp ) throws IOException {
		short idx = inp.readShort();
		RYTrack trk;
		// Reverses writeTrk: 5 gives m_AllTracks.get(4), -3 gives m_StationsTracks.get(2), and 0
		// throws.
		if( idx > 0 ) {
			trk = model.m_AllTracks.get( idx - 1 );
		} else if( idx < 0 ) {
			trk = model.m_StationsTracks.get( -idx - 1 );
		} else {
			throw new RuntimeException( "RYRdWr.readTrk()" );
		}
		return trk;
	}

	/**
	 * Writes each field declared on obj's own class whose type is a primitive or a one-dimensional
	 * primitive array, including static ones, in getDeclaredFields order. Fields of other types
	 * and inherited fields are skipped. An array is written as a length int followed by its
	 * elements, or as -1 when it is null.
	 */
	static public void writeObject( Object obj, DataOutputStream out ) throws Exception {
		int i, j;
		Field[] flds = obj.getClass().getDeclaredFields();
		for( i=0; i < flds.length; i++ ) {
			Field fld = flds[i];
			Class<?> cls = fld.getType();
			if( cls.equals(byte.class) ) {
				out.writeByte( fld.getByte(obj) );
			} else if( cls.equals(char.class) ) {
				out.writeChar( fld.getChar(obj) );
			} else if( cls.equals(short.class) ) {
				out.writeShort( fld.getShort(obj) );
			} else if( cls.equals(int.class) ) {
				out.writeInt( fld.getInt(obj) );
			} else if( cls.equals(long.class) ) {
				out.writeLong( fld.getLong(obj) );
			} else if( cls.equals(float.class) ) {
				out.writeFloat( fld.getFloat(obj) );
			} else if( cls.equals(double.class) ) {
				out.writeDouble( fld.getDouble(obj) );
			} else if( cls.equals(byte[].class) ) {
				byte[] a = (byte[])fld.get( obj );
				if( a == null ) {
					out.writeInt( -1 );
				} else {
					out.writeInt( a.length );
					for( j=0; j < a.length; j++ ) {
						out.writeByte( a[j] );
					}
				}
			} else if( cls.equals(char[].class) ) {
				char[] a = (char[])fld.get( obj );
				if( a == null ) {
					out.writeInt( -1 );
				} else {
					out.writeInt( a.length );
					for( j=0; j < a.length; j++ ) {
						out.writeChar( a[j] );
					}
				}
			} else if( cls.equals(short[].class) ) {
				short[] a = (short[])fld.get( obj );
				if( a == null ) {
					out.writeInt( -1 );
				} else {
					out.writeInt( a.length );
					for( j=0; j < a.length; j++ ) {
						out.writeShort( a[j] );
					}
				}
			} else if( cls.equals(int[].class) ) {
				int[] a = (int[])fld.get( obj );
				if( a == null ) {
					out.writeInt( -1 );
				} else {
					out.writeInt( a.length );
					for( j=0; j < a.length; j++ ) {
						out.writeInt( a[j] );
					}
				}
			} else if( cls.equals(long[].class) ) {
				long[] a = (long[])fld.get( obj );
				if( a == null ) {
					out.writeInt( -1 );
				} else {
					out.writeInt( a.length );
					for( j=0; j < a.length; j++ ) {
						out.writeLong( a[j] );
					}
				}
			} else if( cls.equals(float[].class) ) {
				float[] a = (float[])fld.get( obj );
				if( a == null ) {
					out.writeInt( -1 );
				} else {
					out.writeInt( a.length );
					for( j=0; j < a.length; j++ ) {
						out.writeFloat( a[j] );
					}
				}
			} else if( cls.equals(double[].class) ) {
				double[] a = (double[])fld.get( obj );
				if( a == null ) {
					out.writeInt( -1 );
				} else {
					out.writeInt( a.length );
					for( j=0; j < a.length; j++ ) {
						out.writeDouble( a[j] );
					}
				}
			}
		}
	}
	/**
	 * Mirrors writeObject and relies on getDeclaredFields returning the same field order as at
	 * write time; a stored length of -1 restores the field to null.
	 */
	static public void readObject( Object obj, DataInputStream inp ) throws Exception {
		int i, j, length;
		Field[] flds = obj.getClass().getDeclaredFields();
		for( i=0; i < flds.length; i++ ) {
			Field fld = flds[i];
			Class<?> cls = fld.getType();
			if( cls.equals(byte.class) ) {
				fld.setByte( obj, inp.readByte() );
			} else if( cls.equals(char.class) ) {
				fld.setChar( obj, inp.readChar() );
			} else if( cls.equals(short.class) ) {
				fld.setShort( obj, inp.readShort() );
			} else if( cls.equals(int.class) ) {
				fld.setInt( obj, inp.readInt() );
			} else if( cls.equals(long.class) ) {
				fld.setLong( obj, inp.readLong() );
			} else if( cls.equals(float.class) ) {
				fld.setFloat( obj, inp.readFloat() );
			} else if( cls.equals(double.class) ) {
				fld.setDouble( obj, inp.readDouble() );
			} else if( cls.equals(byte[].class) ) {
				length = inp.readInt();
				if( length == -1 ) {
					fld.set( obj, null );
				} else {
					byte[] a = new byte[length];
					for( j=0; j < length; j++ ) {
						a[j] = inp.readByte();
					}
					fld.set( obj, a );
				}
			} else if( cls.equals(char[].class) ) {
				length = inp.readInt();
				if( length == -1 ) {
					fld.set( obj, null );
				} else {
					char[] a = new char[length];
					for( j=0; j < length; j++ ) {
						a[j] = inp.readChar();
					}
					fld.set( obj, a );
				}
			} else if( cls.equals(short[].class) ) {
				length = inp.readInt();
				if( length == -1 ) {
					fld.set( obj, null );
				} else {
					short[] a = new short[length];
					for( j=0; j < length; j++ ) {
						a[j] = inp.readShort();
					}
					fld.set( obj, a );
				}
			} else if( cls.equals(int[].class) ) {
				length = inp.readInt();
				if( length == -1 ) {
					fld.set( obj, null );
				} else {
					int[] a = new int[length];
					for( j=0; j < length; j++ ) {
						a[j] = inp.readInt();
					}
					fld.set( obj, a );
				}
			} else if( cls.equals(long[].class) ) {
				length = inp.readInt();
				if( length == -1 ) {
					fld.set( obj, null );
				} else {
					long[] a = new long[length];
					for( j=0; j < length; j++ ) {
						a[j] = inp.readLong();
					}
					fld.set( obj, a );
				}
			} else if( cls.equals(float[].class) ) {
				length = inp.readInt();
				if( length == -1 ) {
					fld.set( obj, null );
				} else {
					float[] a = new float[length];
					for( j=0; j < length; j++ ) {
						a[j] = inp.readFloat();
					}
					fld.set( obj, a );
				}
			} else if( cls.equals(double[].class) ) {
				length = inp.readInt();
				if( length == -1 ) {
					fld.set( obj, null );
				} else {
					double[] a = new double[length];
					for( j=0; j < length; j++ ) {
						a[j] = inp.readDouble();
					}
					fld.set( obj, a );
				}
			}
		}
	}
	/**
	 * arr must not be null; unlike writeObject, this has no -1 marker for a null array.
	 */
	static public void writeIntArr( int[] arr, final DataOutputStream out ) throws Exception {
		out.writeInt( arr.length );
		for( int i=0; i < arr.length; i++ ) {
			out.writeInt( arr[i] );
		}
	}
	/**
	 * A negative stored length makes the array allocation throw.
	 */
	static public int[] readIntArr( final DataInputStream inp ) throws Exception {
		int len = inp.readInt();
		System.out.println( "RYRdWr.readIntArr() "+len );
		int[] res = new int[len];
		for( int i=0; i < len; i++ ) {
			res[i] = inp.readInt();
		}
		return res;
	}
}
