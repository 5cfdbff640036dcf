/*
 * Stand-in for the update server and the bug tracker: an HTTP server on localhost. Programs
 * reach it as their HTTP and HTTPS proxy (http.proxyHost/http.proxyPort and
 * https.proxyHost/https.proxyPort in proxy.properties), so any URL comes here.
 *
 *   java [-Djavax.net.ssl.keyStore=KEYS -Djavax.net.ssl.keyStorePassword=PASSWORD]
 *        -cp jtwat.jar UpdateServer FOLDER [port]      (port 8080 by default)
 *
 * GET of any URL answers the file in FOLDER named by the URL path's last part (404 when there is
 * none). A POST is answered with a short text and logged, with its query parameters decoded and
 * its body, to standard output and to FOLDER/posted.log. A CONNECT (an https URL) is answered
 * "200 Connection established", and the requests that follow on it are read and answered the
 * same way over TLS, with the key from the javax.net.ssl.keyStore system properties.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.StringTokenizer;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class UpdateServer
{
   static File folder;

   public static void main(String[] args) throws IOException
   {
      if (args.length < 1)
      {
         System.out.println("usage: java UpdateServer FOLDER [port]");
         System.exit(1);
      }
      folder = new File(args[0]);
      int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
      ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
      System.out.println("Update server stand-in on localhost:" + port + " serving " + folder);
      while (true)
      {
         final Socket s = server.accept();
         new Thread()
         {
            public void run()
            {
               serve(s);
            }
         }.start();
      }
   }

   static void serve(Socket s)
   {
      try
      {
         InputStream in = s.getInputStream();
         OutputStream out = s.getOutputStream();
         String request = readLine(in);
         if (request == null)
            return;
         int length = 0;
         String line;
         while ((line = readLine(in)) != null && line.length() > 0)
            if (line.toLowerCase().startsWith("content-length:"))
               length = Integer.parseInt(line.substring(15).trim());

         StringTokenizer st = new StringTokenizer(request);
         String method = st.hasMoreTokens() ? st.nextToken() : "";
         String target = st.hasMoreTokens() ? st.nextToken() : "/";
         System.out.println(request);

         if (method.equals("GET"))
         {
            String path = target;
            if (path.indexOf('?') >= 0)
               path = path.substring(0, path.indexOf('?'));
            String name = path.substring(path.lastIndexOf('/') + 1);
            File file = new File(folder, name);
            if (name.length() == 0 || name.startsWith(".") || !file.isFile())
               answer(out, "404 Not Found", "text/plain", bytes("No " + name + "\n"));
            else
            {
               ByteArrayOutputStream b = new ByteArrayOutputStream();
               FileInputStream f = new FileInputStream(file);
               byte[] buf = new byte[4096];
               int n;
               while ((n = f.read(buf)) != -1)
                  b.write(buf, 0, n);
               f.close();
               String type = name.endsWith(".jar") ? "application/java-archive" : "text/plain";
               answer(out, "200 OK", type, b.toByteArray());
            }
         }
         else if (method.equals("POST"))
         {
            byte[] body = new byte[length];
            new DataInputStream(in).readFully(body);
            log(target, new String(body, "ISO-8859-1"));
            answer(out, "200 OK", "text/plain", bytes("Posted, thank you.\n"));
         }
         else if (method.equals("CONNECT"))
         {
            out.write(bytes("HTTP/1.0 200 Connection established\r\n\r\n"));
            out.flush();
            SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
               .createSocket(s, s.getInetAddress().getHostAddress(), s.getPort(), true);
            tls.setUseClientMode(false);
            serve(tls);
         }
         else
            answer(out, "501 Not Implemented", "text/plain", bytes("GET, POST and CONNECT only\n"));
      }
      catch (IOException e)
      {
         System.out.println(e);
      }
      finally
      {
         try
         {
            s.close();
         }
         catch (IOException e)
         {
         }
      }
   }

   static void answer(OutputStream out, String status, String type, byte[] body) throws IOException
   {
      String head = "HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: "
         + body.length + "\r\nConnection: close\r\n\r\n";
      out.write(bytes(head));
      out.write(body);
      out.flush();
   }

   static byte[] bytes(String s) throws IOException
   {
      return s.getBytes("ISO-8859-1");
   }

   /** A header line without its line end; null at the end of input. */
   static String readLine(InputStream in) throws IOException
   {
      StringBuffer b = new StringBuffer();
      int c;
      while ((c = in.read()) != -1 && c != '\n')
         if (c != '\r')
            b.append((char) c);
      return (c == -1 && b.length() == 0) ? null : b.toString();
   }

   static synchronized void log(String target, String body) throws IOException
   {
      StringBuffer b = new StringBuffer();
      b.append("---- POST ").append(new Date()).append("\n").append(target).append("\n");
      int q = target.indexOf('?');
      if (q >= 0)
      {
         StringTokenizer st = new StringTokenizer(target.substring(q + 1), "&");
         while (st.hasMoreTokens())
         {
            String pair = st.nextToken();
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            b.append(URLDecoder.decode(name, Charset.defaultCharset().name())).append(" = ")
             .append(URLDecoder.decode(value, Charset.defaultCharset().name())).append("\n");
         }
      }
      b.append("body: ").append(body).append("\n");
      System.out.print(b);
      FileOutputStream f = new FileOutputStream(new File(folder, "posted.log"), true);
      f.write(bytes(b.toString()));
      f.close();
   }
}
