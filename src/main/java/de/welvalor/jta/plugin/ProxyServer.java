package de.welvalor.jta.plugin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Lets other telnet clients share the game connection: each client sees the game's text and what
 * it types goes to the game. One ProxyConnection thread per client.
 */
class ProxyServer implements Runnable {

  TW tw;
  ServerSocket server;
  Hashtable connections = new Hashtable();
  int nextId = 0;
  boolean running = true;

  /**
   * Opens the listening port at once, so a port in use fails here.
   */
  public ProxyServer(TW tw, int port) throws IOException {
    this.tw = tw;
    server = new ServerSocket(port);
    Thread t = new Thread(this, "ProxyServer");
    t.setDaemon(true);
    t.start();
  }

  public int getPort() {
    return server.getLocalPort();
  }

  public void run() {
    System.out.println("Proxy listening on port " + getPort());
    while (running) {
      try {
        Socket s = server.accept();
        ProxyConnection c;
        synchronized (connections) {
          c = new ProxyConnection(nextId, s, this);
          connections.put(new Integer(nextId++), c);
        }
        System.out.println("Proxy client " + c.id + " from " + s.getInetAddress());
        Thread t = new Thread(c, "ProxyConnection " + c.id);
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        if (running)
          System.out.println("Proxy: " + e);
        running = false;
      }
    }
  }

  /**
   * The game's text, copied to every client. A client that fails is shut down.
   */
  public void fromGame(byte[] data) {
    ProxyConnection[] all = clients();
    for (int i = 0; i < all.length; i++) {
      OutputStream out = all[i].getClientOutputStream();
      // null until the connection's thread has started, or after its shutdown
      if (out == null)
        continue;
      try {
        out.write(data);
        out.flush();
      } catch (Exception e) {
        try {
          all[i].shutdown();
        } catch (RuntimeException e2) {
          // already shut down by its own thread
        }
      }
    }
  }

  /**
   * A client's input, sent on to the game.
   */
  public void write(byte[] data) {
    try {
      tw.write(data);
    } catch (IOException e) {
      System.out.println("Proxy: could not write to the game: " + e);
    }
  }

  public void removeConnection(int id) {
    synchronized (connections) {
      connections.remove(new Integer(id));
    }
  }

  /** The clients now, so none is written to while the table is locked. */
  private ProxyConnection[] clients() {
    synchronized (connections) {
      ProxyConnection[] all = new ProxyConnection[connections.size()];
      int i = 0;
      for (Enumeration e = connections.elements(); e.hasMoreElements();)
        all[i++] = (ProxyConnection) e.nextElement();
      return all;
    }
  }

  /**
   * Stops listening and shuts down every client.
   */
  public void shutdown() {
    running = false;
    try {
      server.close();
    } catch (IOException e) {
    }
    ProxyConnection[] all = clients();
    for (int i = 0; i < all.length; i++)
      if (all[i].clientSocket != null)
        all[i].shutdown();
  }
}
