/*
 * Stand-in for the terminal host program's plug-in interface (see stubs/README part of the
 * README): what the host stand-in, Main, calls on the plug-in named in the config.
 */
package de.welvalor.jta;

public interface Plugin
{
   /** Called once the host's window is up and before any connection. */
   void start(Main host);

   /** Game text as it arrives; returns the bytes the terminal shows. */
   byte[] fromGame(byte[] data);

   /** Keys typed in the terminal; returns the bytes sent on to the game. */
   byte[] fromKeyboard(byte[] data);
}
