/*
 * Declares twelve event callbacks for an implementer; six carry a station, number, track or
 * direction, and six take no arguments.
 */
package game.model;

public interface RYRecorder { 

	void callTelega( int station );

	void semafor( RYTrack trk, boolean is_fw );

	void dirSwitch( RYDir dir );

	void newTrain( int station );

	void nrAdd( int nr );

	void nrDel( int nr );

	void nrBlink();

	void nrApply();

	void onBtns();

	void onMode();

	void dbgChk();

	void modelTick();

}
