/*
 * Shows a modal dialog that asks for a sector number; doDialog blocks in show until an Ok or
 * Cancel press disposes the dialog, then returns the parsed number or -1.
 */
package DraveRia;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SectorLookupDialog extends Dialog
						 implements ActionListener
{
	Button ok;
	Button cancel;
	
	TextField secNum;
	TextArea secText;
	
	/**
	 * Stays -1 when Cancel is pressed or the text is not an integer, such as "12a".
	 */
	int result=-1;
	
	SectorLookupDialog(Frame parent)
	{
		super(parent,
		"Lookup Sector",
		true);
		
		this.setLayout(new BorderLayout());
		
		Container buttonContainer = new Panel( new FlowLayout() );

		Container gridContainer = new Panel( new FlowLayout() );
		gridContainer.add( new Label("Enter sector number") );
		secNum = new TextField("",6);
		gridContainer.add(	secNum );
		this.add(gridContainer, BorderLayout.CENTER);
		
		ok=new Button("Ok");
		ok.addActionListener(this);
		buttonContainer.add(ok);
	
		cancel=new Button("Cancel");
		cancel.addActionListener(this);
		buttonContainer.add(cancel);
		
		
		this.add(buttonContainer,BorderLayout.SOUTH);
		
		this.pack();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Only Ok parses the field; either button ends by disposing, which lets the modal show in
		// doDialog return.
		if (e.getSource() == ok)
		{
			try
			{
				result = Integer.parseInt(secNum.getText());
			}
			catch (NumberFormatException ex)
			{
				this.dispose();
			}
		}
		this.dispose();
	}
	
	public int doDialog()
	{
		super.show();
		return result;	
	}

}
