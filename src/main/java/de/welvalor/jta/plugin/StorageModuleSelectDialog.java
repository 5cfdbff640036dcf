/*
 * Lets the user pick one storage module from a modal list. Each name given to addStorageModule is
 * turned into a description by the current session, and that description is listed and mapped back
 * to the name. After the dialog closes, getSelection gives the chosen name, or null after Cancel
 * or when nothing was selected.
 */
package de.welvalor.jta.plugin;

import DraveRia.TWSession;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

class StorageModuleSelectDialog extends Dialog implements ActionListener
{
	private String selection;
	List moduleList;
	Button ok, cancel;
	/**
	 * Maps each listed description to its module name; a repeated description replaces the earlier
	 * name while the list shows both entries.
	 */
	Hashtable storageClasses = new Hashtable();


	public StorageModuleSelectDialog(Frame owner, String title)
	{
		// Being modal, show blocks until actionPerformed calls dispose, so getSelection is meant
		// to be read afterwards.
		super(owner, title, true);
		
		setLayout(new BorderLayout());
		
		moduleList = new List();
		add(moduleList, BorderLayout.CENTER);
		
		Container p = new Panel(new FlowLayout());
		ok = new Button("Ok");
		ok.addActionListener(this);
		p.add(ok);

		cancel = new Button("Cancel");
		cancel.addActionListener(this);
		p.add(cancel);
		
		this.add(p, BorderLayout.SOUTH);
		
		this.setSize(300, 250);
		
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == ok)
		{
			String item = moduleList.getSelectedItem();
			if(item != null)
				selection = (String)storageClasses.get(item);
		}
		dispose();
	}
		
	public String getSelection()
	{
		return selection;
	}
	
	public void addStorageModule(String name)
	{
		String desc =  TWSession.getCurrentSession().addAnalysis(name);
		// A null description leaves the module out of both the list and the map.
		if(desc != null) 
		{
			moduleList.addItem(desc);
			storageClasses.put(desc, name);
		}
	}
}
