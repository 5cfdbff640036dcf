import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import org.junit.Test;

public class TWLaunchTest
{
   static void jar(File f, String[] names, long time) throws Exception
   {
      JarOutputStream out = new JarOutputStream(new FileOutputStream(f));
      for (int i = 0; i < names.length; i += 2)
      {
         ZipEntry e = new ZipEntry(names[i]);
         e.setTime(time);
         out.putNextEntry(e);
         out.write(names[i + 1].getBytes());
      }
      out.close();
   }

   static void write(File f, String text) throws Exception
   {
      PrintStream out = new PrintStream(new FileOutputStream(f));
      out.print(text);
      out.close();
   }

   static String read(JarFile jar, String name) throws Exception
   {
      return(new String(jar.getInputStream(jar.getEntry(name)).readAllBytes()));
   }

   @Test
   public void updateOffersTheChangesAndDownloadsTheNewerFiles() throws Exception
   {
      final File served = Files.createTempDirectory("updates").toFile();
      File here = new File(".").getCanonicalFile();
      long now = System.currentTimeMillis();
      write(new File(served, "version"), "1.1\n");
      write(new File(served, "changes"), "1.0~old things~1.1~new things");
      jar(new File(served, "jtwat.jar"), new String[] {"A.txt", "new A", "B.txt", "B"}, now);
      jar(new File(served, "nonjar.jar"), new String[] {"notes.txt", "notes"}, now);
      write(new File(here, "version"), "1.0\n");
      jar(new File(here, "jtwat.jar"), new String[] {"A.txt", "old A"}, now - 86400000L);
      new File(here, "notes.txt").delete();

      ServerSocket free = new ServerSocket(0);
      final int port = free.getLocalPort();
      free.close();
      Thread server = new Thread()
      {
         public void run()
         {
            try {
               UpdateServer.main(new String[] {served.getPath(), Integer.toString(port)});
            }
            catch (Exception e)
            {
            }
         }
      };
      server.setDaemon(true);
      server.start();
      Thread.sleep(300);
      System.setProperty("http.proxyHost", "localhost");
      System.setProperty("http.proxyPort", Integer.toString(port));

      TWLaunch launch = new TWLaunch();
      assertTrue(launch.getResult());
      assertTrue(launch.changes.getText().indexOf("new things") != -1);
      assertEquals(-1, launch.changes.getText().indexOf("old things"));

      TWLaunch.version = TWLaunch.currentVersion;
      assertTrue(launch.getFiles());
      JarFile updated = new JarFile(new File(here, "jtwat.jar"));
      assertEquals("new A", read(updated, "A.txt"));
      assertEquals("B", read(updated, "B.txt"));
      updated.close();
      assertTrue(new File(here, "notes.txt").exists());
      assertEquals("1.1", new String(Files.readAllBytes(new File(here, "version").toPath())).trim());
      launch.dispose();
   }
}
