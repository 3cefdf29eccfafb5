/*
 * Produces a repeatable pseudo-random sequence from a public 48-bit seed, using the same linear
 * congruential step and constants as java.util.Random, so equal seeds give equal sequences. Each
 * output method draws its bits through _next, and indices builds a shuffled permutation from
 * nextInt.
 */
package game.model;

public class RYRandom {

	private static final long multiplier = 0x5DEECE66DL;
	public long seed;

	public RYRandom() {
		setSeed( 12345 );
	}
	public RYRandom( long seed ) {
		setSeed( seed );
	}

	public void setSeed( long seed ) {
		this.seed = (seed ^ multiplier) & 0xFFFFFFFFFFFFL;
	}

	public int _next( int bits ) {
		seed = (seed * multiplier + 11L) & 0xFFFFFFFFFFFFL;
		// Returns the top bits of the 48-bit state; for example, bits 31 shifts the state right by
		// 17.
		return (int)(seed >>> (48 - bits));
	}

	public int nextInt( int n ) {
		if( n <= 0 ) {
			throw new IllegalArgumentException();
		}
		// For a power of two, the high bits are scaled by multiplication and no retry is needed;
		// n=8 keeps the top 3 of the 31 bits.
		if( (-n & n) == n ) { // i.e., n is a power of 2
			return (int)((n * (long)_next( 31 )) >> 31);
		}
		int bits, val;
		do {
			bits = _next( 31 );
			val = bits % n;
		} while( bits - val + (n - 1) < 0 );
		return val;
	}

	public int nextInt() {
		return _next( 32 );
	}
	public boolean nextBoolean() {
		return _next( 1 ) != 0;
	}
	public void nextBytes( byte[] buf ) {
		int rand = 0;
		int loop = 0;
		// Each nextInt supplies four bytes, lowest byte first; loop counts how many bytes of that
		// int are still unused.
		for( int count=0; count < buf.length; ) {
			if( loop == 0 ) {
				rand = nextInt();
				loop = 3;
			} else {
				loop--;
			}
			buf[count++] = (byte)rand;
			rand >>= 8;
		}
	}

	public double nextDouble() {
		// Joins 26 and 27 random bits into a 53-bit integer and divides it by 2^53, giving a
		// result in [0,1).
		return (((long)_next( 26 ) << 27) + _next( 27 )) / (double)(1L << 53);
	}

	public float nextFloat() {
		return _next( 24 ) / ((float)(1 << 24));
	}

	public long nextLong() {
		return ((long)_next( 32 ) << 32) + _next( 32 );
	}

	/* returns shuffled array of ints:  0, 1, 2,... num-1 */
	public int[] indices( int num ) {
		if( num < 1 ) {
			throw new RuntimeException( "RYRandom.indices() num="+num );
		}
		if( num == 1 ) {
			return new int[]{0};
		}
		int i, j, k;
		int[] res = new int[num];
		for( i = 0; i < num; i++ ) {
			res[i] = i;
		}
		// Fisher-Yates shuffle from the back: each step swaps slot i-1 with a random slot j in
		// [0,i).
		for( i = num; i > 1; i-- ) {
			k = res[i-1];
			res[i-1] = res[j = nextInt( i )];
			res[j] = k;
		}
		return res;
	}
}
