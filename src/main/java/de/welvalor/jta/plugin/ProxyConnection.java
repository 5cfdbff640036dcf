/*
 * Relays one client socket's input to a ProxyServer. run opens the socket streams, sends a fixed
 * three-byte sequence, then reads chunks of up to 512 bytes, filters them and passes the rest to
 * proxy.write. shutdown closes the streams and socket and unregisters the connection from the
 * proxy by id; run calls it itself when the loop ends unless it already ran.
 */
package de.welvalor.jta.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ProxyConnection
    implements Runnable {
  java.net.Socket clientSocket;

  OutputStream clientSocketOut;
  InputStream clientSocketIn;
  ProxyServer proxy;
  int id;
  /**
   * Cleared by shutdown; this ends the read loop and keeps run's finally block from shutting down
   * a second time.
   */
  boolean stayConnected = true;

  public ProxyConnection(int id, java.net.Socket socket, ProxyServer proxy){
    this.id = id;
    this.clientSocket = socket;
    this.proxy = proxy;
  }

  /**
   * Null until run has opened the streams, and again after shutdown.
   */
  public OutputStream getClientOutputStream(){
    return clientSocketOut;
  }

  public synchronized void shutdown(){
    System.out.println("shutdown(): Shutting down client "+id+"...");
    try{
      stayConnected = false;
      clientSocketOut.close();  // close connections
      clientSocketOut = null;
      clientSocketIn.close();
      clientSocketIn = null;
      clientSocket.close();
      clientSocket = null;
      proxy.removeConnection(id); // remove from list
    }
    catch(IOException ioe){
      System.out.println("shutdown(): Error shutting down client: "+id);
      ioe.printStackTrace();
    }
  }

  public void run(){

    try{
      clientSocketOut = clientSocket.getOutputStream();
      clientSocketIn = clientSocket.getInputStream();
      byte [] tn_remove = new byte[] { (byte) 255, (byte) 251, (byte) 1};
      clientSocketOut.write(tn_remove);

      int data_size = 0;
      byte[] data = new byte[512];
      while(stayConnected && (data_size >= 0)){

        data_size = clientSocketIn.read(data);
        if(data_size > 0){
          // clean data
          byte[] cleaned_data = new byte[data_size];
          int cleaned_size = 0;
          for(int i=0; i<data_size; i++){
            // A 255 byte is dropped with the two bytes after it: for bytes 255, x, y, 'a', '\n',
            // 'b', i jumps from 0 to 3, '\n' is skipped and cleaned_size ends at 2 holding "ab".
            if(data[i] == (byte) 255){
              i = i+2;
            }
            else if(data[i] != (byte) '\n'){
              cleaned_data[cleaned_size] = data[i];
              cleaned_size++;
            }
          }
          // Only the filled prefix is passed on.
          proxy.write(java.util.Arrays.copyOf(cleaned_data, cleaned_size));
        }

      }
    }
    catch(Exception e){
      System.out.println("run(): Client shutting down: "+e);
    } // we catch every exception and exit
    finally{
      // Reached when read returns -1 or an exception ends the loop; if shutdown already ran,
      // stayConnected is false and it is not repeated.
      if(stayConnected) shutdown();
    }
  }
}
