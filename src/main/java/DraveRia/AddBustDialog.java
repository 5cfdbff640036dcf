package DraveRia;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal prompt, on the plug-in's frame, for the sector of a bust. getResult is -1 when cancelled
 * or when the input is not a sector number (1 or more).
 */
class AddBustDialog extends Dialog
                    implements ActionListener
{
   Button ok;
   Button cancel;
   TextField secNum;
   int result = -1;

   AddBustDialog()
   {
      super(TWSession.getCurrentSession().getHelper().getFrame(), "Add Bust", true);

      setLayout(new BorderLayout());

      Container fieldContainer = new Panel(new FlowLayout());
      fieldContainer.add(new Label("Sector of the bust"));
      secNum = new TextField("", 6);
      secNum.addActionListener(this);
      fieldContainer.add(secNum);
      add(fieldContainer, BorderLayout.CENTER);

      Container buttonContainer = new Panel(new FlowLayout());
      ok = new Button("Ok");
      ok.addActionListener(this);
      buttonContainer.add(ok);
      cancel = new Button("Cancel");
      cancel.addActionListener(this);
      buttonContainer.add(cancel);
      add(buttonContainer, BorderLayout.SOUTH);

      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            dispose();
         }
      });
      pack();
   }

   /**
    * Ok or Enter in the field takes the number; either button closes the dialog, so the modal
    * show() returns.
    */
   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() != cancel)
      {
         try {
            result = Integer.parseInt(secNum.getText().trim());
            if (result < 1)
               result = -1;
         }
         catch (NumberFormatException ex)
         {
            result = -1;
         }
      }
      dispose();
   }

   public int getResult()
   {
      return(result);
   }
}
