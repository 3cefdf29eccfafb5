/*
 * Integer codes that name recorded commands; the numbering jumps from 8 to 11.
 */
package game.model;

public interface RYRecCmds { 

	int Cmd_Tick		= 1;

	int Cmd_Sf			= 2;

	int Cmd_Switch		= 3;

	int Cmd_NewTrain	= 4;

	int Cmd_NrAdd		= 5;

	int Cmd_NrDel		= 6;

	int Cmd_NrBlink		= 7;

	int Cmd_NrApply		= 8;

	int Cmd_Btns		= 11;

	int Cmd_Mode		= 12;

	int Cmd_Telega		= 13;

	int Cmd_DbgChk		= 14;

}
