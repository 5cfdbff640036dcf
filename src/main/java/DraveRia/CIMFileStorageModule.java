/*
 * Saves and loads the known map as a plain text dump. Warp lines are "sector warp warp ...", then
 * two blank lines, then one port line per sector with three products, each an optional "-" buy
 * mark, amount and percentage. write scans sector numbers 1 to 20000 and read parses lines back,
 * creating any sectors, warps and ports it meets. fileName is remembered so a later write with
 * reuseFile skips the dialog.
 */
package DraveRia;

import java.awt.FileDialog;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

public class CIMFileStorageModule extends TWStorageModule {
	String fileName = "";
	public static String getName() {
		return "CIM Dump File (Sector)";
	}
	public boolean write(boolean reuseFile) {
		// Prompts when not reusing or when no file is remembered; a cancelled dialog returns false
		// without writing.
		if(!reuseFile || fileName=="") {
			FileDialog f = new FileDialog(helper.getFrame(), "Save a Database", FileDialog.SAVE);
			f.show();
			if(f.getDirectory() == null ||
				f.getFile() == null) return false;
			fileName = f.getDirectory() + f.getFile();
		}
		try {
			PrintStream out = new PrintStream(new FileOutputStream(fileName));
			for(int c = 1; c <= 20000; c++) {
				Sector current;
				if((current = helper.info.getSector(c)) != null) {
					Vector warps = current.getWarps(helper.info);
					// Sectors with no known warps are left out of the warp section.
					if (warps.size() > 0) {
						out.print(c + " ");
						for(int w = 0; w < warps.size(); w++) {
							out.print(
								((Sector)warps.elementAt(w)).number +
								" "
							);
						}
						out.print("\n");
					}
				}
			}
			out.print("\n");
			out.print("\n");
			for(int c = 1; c <= 20000; c++) {
				Sector current;
				if( (current = helper.info.getSector(c)) != null && current.port != null) {
					out.print(c + " ");
					for(int i = 0; i <3; i++) {
						// "-" marks BUY and three spaces stand in otherwise, so sector 12 buying
						// 2000 at 100% then selling 1500 at 80% prints "12  - 2000 100%   1500
						// 80%".
						if(current.port.getTransactionType(i) == Port.BUY) out.print(" - ");
						else out.print("   ");
						out.print(current.port.getProductAmount(i)+ " ");
						out.print(current.port.getProductPercentage(i) + "%");
					} out.print("\n");
				}
			}
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean read() {
		FileDialog f = new FileDialog(helper.getFrame(), 
			"Open a Database", FileDialog.LOAD);
		f.show();
		if (f.getDirectory() == null ||
			f.getFile() == null) return false;
		try (BufferedReader dis = new BufferedReader(
				new InputStreamReader(
					new FileInputStream(f.getDirectory() + 
					f.getFile())
				)
			)) {
			String line;
			boolean readingPorts = false;
			// readNumber results are used as [position after the number, value], with -1 in the
			// first slot when no number is found.
			while((line = dis.readLine()) != null) {
				int[] m, n;
				m = Yylex.readNumber(line, 0);
				// Lines under 3 characters or without a number are skipped, which covers the blank
				// separator lines.
				if (line.length() < 3 || m[0] == -1)
					continue;

				// Lines without "%" are warp lines until the first port line; after that every
				// line is parsed as a port.
				if(!readingPorts && line.indexOf("%") ==-1) {
					m = Yylex.readNumber(line, 0);
					if(helper.info.getSector(m[1]) == null)
						helper.info.addSector(new Sector(m[1]));
					Sector current = helper.info.getSector(m[1]);
					n = Yylex.readNumber(line, m[0]);
					while(n[0]>-1) {
						Sector warpSector;
						if((warpSector = 
							helper.info.getSector(n[1])) == null) {
							warpSector = new Sector(n[1]);
							helper.info.addSector(warpSector);
						}
						current.addWarp(warpSector);
						n = Yylex.readNumber(line, n[0]);
					}
					// Every sector given a warp line is marked visited.
					current.setVisited(true);
				} else {
					readingPorts = true;
					Sector current;
					m = Yylex.readNumber(line, 0);
					if((current = helper.info.getSector(m[1])) == null) {
						current = new Sector(m[1]);
						helper.info.addSector(current);
					}
					Port p;
					if((p = current.port) == null) {
						p = new Port(current);
						current.port=p;
						helper.info.addPort(p);
					}
					int[] types = new int[3];
					for(int i =0 ;i <3; i++) {
						types[i] = Port.SELL;
						// Scans forward to the next digit; a "-" seen first marks the product BUY,
						// otherwise it stays SELL.
						for(int j=0; true; j++) {
							if(Character.isDigit(line.charAt(m[0]+j)))
								break;
							else if(line.charAt(m[0]+j) == '-') {
								types[i] = Port.BUY;
								break;
							}
						}
						n = Yylex.readNumber(line, m[0]);
						p.setProductAmount(i,n[1]);
						m = Yylex.readNumber(line, n[0]);
						p.setProductPercentage(i, m[1]);
					}
					p.setType(types);
				}
			}
			dis.close();
			return true;
		} catch (Exception x) {
			x.printStackTrace();
		}
		return false;
	}
}
