/*
 * Drives an on-screen dialer keypad found inside a given root view. Digit and symbol buttons
 * append to an input text view, and every change to that text is passed to a LoadContact instance.
 * Its finish callback reports a count, which decides whether the new-number action panel is shown.
 * showKeyPad and hideKeyPad switch the panels and restyle the shared floating button between a
 * call and a keyboard look. Several actions and the hide step reach MainActivity through its
 * static instance() to place calls, open screens and reload the call log. A long press on the
 * input opens a paste/copy dialog.
 */
package com.syvefen.ethiopiancaller;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class KeyPad {

    /**
     * Visibility of this layout is the single source of truth for isKeyPadShown.
     */
    private RelativeLayout keyPadRelativeLayout;
    private RelativeLayout keyPadActionRelativeLayout;
    /**
     * New-number action panel, visible only while typed text matches no contact.
     */
    RelativeLayout relativeLayoutKeyboardActions;
    TextView textViewKeyboardeInput;
    FloatingActionButton fab;
    ImageView imageViewDownKeyPad;
    private LoadContact loadContact;
    /**
     * Used for animations, toasts, system services and starting activities.
     */
    private Context context;
    /**
     * Root under which every view id in this class is looked up, so it must contain all of them.
     */
    private View view;

    /**
     * Both setup steps run inside the constructor, so the keypad is fully wired as soon as it is
     * built.
     */
    public KeyPad(Context context,View view){
        this.context = context;
        this.view =view;
        load();
        loadNewNumberActions();
    }

    /**
     * All steps share one try block, so the first failure shows a toast and skips every later
     * step, leaving the remaining fields null.
     */
    private void load(){

        try {
            // The keypad and its action bar start hidden until showKeyPad is called.
            keyPadRelativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutKeyPad);
            keyPadRelativeLayout.setVisibility(View.GONE);

            keyPadActionRelativeLayout = (RelativeLayout)view. findViewById(R.id.relativeLayoutKeyboardAction);
            keyPadActionRelativeLayout.setVisibility(View.GONE);

            fab = (FloatingActionButton) view.findViewById(R.id.fab);

            imageViewDownKeyPad = (ImageView) view.findViewById(R.id.imageViewKeyboadrActionDowKeyboard);
            imageViewDownKeyPad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyPad();
                }
            });

           textViewKeyboardeInput = (TextView) view.findViewById(R.id.textViewKeyBoredInput);

            loadKeyPadButtons();

            // Any change counts here, including appends, backspace, clearText and paste.
            textViewKeyboardeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Re-filters with the whole current text, not just the changed part.
                    loadContact.load(textViewKeyboardeInput.getText().toString());
                }
            });

            // Created after the watcher is registered, but no text changes between the two steps.
            loadContact = new LoadContact(context,view);
            loadContact.setOnContactLoadFinish(new LoadContact.onContactLoadFinishListner() {
                @Override
                public void onContactLoadFinish(int count) {
                    // Example: typing "0911" with no matching contact gives count 0 and shows the
                    // actions; clearing the text hides them even though count is also 0.
                    if(count == 0 && textViewKeyboardeInput.getText().toString().length() > 0) {
                        showContactAction();
                    }
                    else{
                        hideContactAction();
                    }
                }
            });

            // The new-number panel starts hidden until the first filter result arrives.
            loadContactActions();
            loadInputTextOnLongClick();
        }
        catch (Exception ex){
            Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refreshes the contact filter first so the results match text typed while the keypad was
     * hidden.
     */
    public void showKeyPad(){
        loadContact.load(textViewKeyboardeInput.getText().toString());
        keyPadRelativeLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.key_pad_up);
        keyPadRelativeLayout.startAnimation(animation);

        Animation animationFab = AnimationUtils.loadAnimation(context, R.anim.fab_animation);
        fab.setImageResource(R.drawable.footer_menu_call);
        // Green tint with the call icon marks the floating button as "call" while the keypad is
        // open.
        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#00C853")));
        fab.startAnimation(animationFab);

        keyPadActionRelativeLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Reverses showKeyPad, switching the floating button back to a blue keyboard icon.
     */
    public void hideKeyPad(){
        keyPadRelativeLayout.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.key_pad_down);
        keyPadRelativeLayout.startAnimation(animation);

        fab.setImageResource(R.drawable.footer_menu_keyboard);
        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#0091EA")));
        Animation animationFab = AnimationUtils.loadAnimation(context, R.anim.fab_animation);
        fab.startAnimation(animationFab);

        keyPadActionRelativeLayout.setVisibility(View.GONE);
        // Reloads the call log through MainActivity's static instance once the keypad is gone.
        MainActivity inst = MainActivity.instance();
        inst.loadCallLog.load();
    }
    public boolean isKeyPadShown(){
        return keyPadRelativeLayout.getVisibility() == View.VISIBLE;
    }
    /**
     * Wires the twelve keys plus the clear button, and each key appends a single character through
     * setKeyPadText.
     */
    private void loadKeyPadButtons(){
        ImageView keyPadBtn1 = (ImageView) view.findViewById(R.id.keyPadBtn1);
        keyPadBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyPadText("1");
            }
        });
        ImageView keyPadBtn2 = (ImageView) view.findViewById(R.id.keyPadBtn2);
        keyPadBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyPadText("2");
            }
        });
        ImageView keyPadBtn3 = (ImageView) view.findViewById(R.id.keyPadBtn3);
        keyPadBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyPadText("3");
            }
        });
        ImageView keyPadBtn4 = (ImageView) view.findViewById(R.id.keyPadBtn4);
        keyPadBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyPadText("4");
            }
        });
        ImageView keyPadBtn5 = (ImageView) view.findViewById(R.id.keyPadBtn5);
        keyPadBtn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyPadText("5");
            }
        });
        ImageView keyPadBtn6 = (ImageView) view.findViewById(R.id.keyPadBtn6);
        keyPadBtn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyPadText("6");
            }
        });
        ImageView keyPadBtn7 = (ImageView) view.findViewById(R.id.keyPadBtn7);
        keyPadBtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyPadText("7");
            }
        });
        ImageView keyPadBtn8 = (ImageView) view.findViewById(R.id.keyPadBtn8);
        keyPadBtn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyPadText("8");
            }
        });
        ImageView keyPadBtn9 = (ImageView) view.findViewById(R.id.keyPadBtn9);
        keyPadBtn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyPadText("9");
            }
        });
        ImageView keyPadBtn0 = (ImageView) view.findViewById(R.id.keyPadBtn0);
        keyPadBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyPadText("0");
            }
        });
        // Long-pressing 0 appends "+"; returning true consumes the press, so the normal click does
        // not also append "0".
        keyPadBtn0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setKeyPadText("+");
                return true;
            }
        });
        ImageView keyPadBtnStar = (ImageView) view.findViewById(R.id.keyPadBtnstar);
        keyPadBtnStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyPadText("*");
            }
        });
        ImageView keyPadBtnHash = (ImageView) view.findViewById(R.id.keyPadBtnHash);
        keyPadBtnHash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyPadText("#");
            }
        });
        ImageView imageViewClearText = (ImageView)view. findViewById(R.id.imageViewClearText);
        // Long press wipes the whole input; returning true stops the click handler from also
        // deleting a character.
        imageViewClearText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                textViewKeyboardeInput.setText("");
                return true;
            }
        });
        imageViewClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Guards against an empty string, where substring(0, -1) would throw.
                    if (textViewKeyboardeInput.getText().toString().length() > 0) {
                        // Drops the last character, e.g. "0911" becomes "091".
                        textViewKeyboardeInput.setText(textViewKeyboardeInput.getText().toString().substring(0,textViewKeyboardeInput.getText().toString().length() -1));
                    }
                }
                catch (Exception Ex){
                }
            }
        });
    }

    /**
     * Appending fires the text watcher, so the contact filter reruns on every key.
     */
    private void setKeyPadText(String str){
        try{
            textViewKeyboardeInput.append(str);
        }
        catch (Exception ex){}
    }
    private void loadContactActions(){
        relativeLayoutKeyboardActions = (RelativeLayout)view. findViewById(R.id.relativeLayoutKeybpardActions);
        relativeLayoutKeyboardActions.setVisibility(View.GONE);
    }
    /**
     * Visibility is changed only when it differs, so repeated results leave the panel untouched.
     */
    private void showContactAction(){
        if(relativeLayoutKeyboardActions.getVisibility() == View.GONE){
            relativeLayoutKeyboardActions.setVisibility(View.VISIBLE);
        }
    }
    private void hideContactAction(){
        if(relativeLayoutKeyboardActions.getVisibility() == View.VISIBLE){
            relativeLayoutKeyboardActions.setVisibility(View.GONE);
        }
    }
    /**
     * Setting empty text also fires the watcher, which reruns the filter with "".
     */
    public void clearText(){
        textViewKeyboardeInput.setText("");
    }

    /**
     * Wires the four new-number actions; each reads the current input at click time, not at setup.
     */
    private void loadNewNumberActions(){
        try {

            RelativeLayout  newNumActionMessage = (RelativeLayout) view.findViewById(R.id.relativeLayoutKeyboardNewActionSendMessage);
            newNumActionMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens an SMS view addressed to the typed text; FLAG_ACTIVITY_NEW_TASK is
                        // needed when context is not an Activity.
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.fromParts("sms",
                                textViewKeyboardeInput.getText().toString(), null));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    catch (Exception ex){
                        Toast.makeText(context,"Error:-" + ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });

            RelativeLayout newNumAddToContact = (RelativeLayout) view.findViewById(R.id.relativeLayoutKeyboardNewActionAddNewContact);
            newNumAddToContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the system insert-contact screen with the typed number prefilled
                        // as the phone.
                        Intent addContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                        addContactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                        addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, textViewKeyboardeInput.getText().toString());
                        addContactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(addContactIntent);
                    }
                    catch (Exception ex){
                        Toast.makeText(context,"Error:-" + ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });

            RelativeLayout newNumChargePhone = (RelativeLayout) view.findViewById(R.id.relativeLayoutKeyboardNewActionCreateNewContact);
            newNumChargePhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity inst = MainActivity.instance();
                    // Builds a USSD string around the typed text, e.g. "12345" becomes
                    // "*805*12345#", and hands it to MainActivity.call.
                    inst.call("*805*" + textViewKeyboardeInput.getText().toString() + "#");
                }
            });

            ImageView keyBoardActionGO = (ImageView) view.findViewById(R.id.imageViewKeyboardActionGO);
            keyBoardActionGO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity inst = MainActivity.instance();
                    // With text, opens the target with an empty name and the typed number; with no
                    // text, only a prompt message is shown.
                    if(textViewKeyboardeInput.getText().toString().length() > 0) {
                        inst.openIntent("", textViewKeyboardeInput.getText().toString(), null);
                    }
                    else{
                        inst.showMessage(context.getString(R.string.type_phone_number_first));
                    }
                }
            });
        }
        catch (Exception ex){
            Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    public String getPhoneNumber(){
        return textViewKeyboardeInput.getText().toString();
    }

    /**
     * The long press on the input opens a small paste/copy dialog.
     */
    private void loadInputTextOnLongClick(){
        try {
            textViewKeyboardeInput.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MainActivity inst = MainActivity.instance();
                    // The dialog is built on MainActivity's context, not on the stored context.
                    final Dialog dialog = new Dialog(inst.getThisContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_paste);

                    Button btnPaste = (Button) dialog.findViewById(R.id.buttonPaste);
                    btnPaste.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Paste appends to the existing input rather than replacing it.
                                String txt = clipboardManager.getText().toString();
                                int counter = 0;
                                for (char c : txt.toCharArray()) {
                                    // Keeps only digits and '+', '*', '#', e.g. "Call +251 91-234"
                                    // appends "+25191234".
                                    if (Character.isDigit(c) || c == '+' || c == '*' || c == '#') {
                                        textViewKeyboardeInput.append(String.valueOf(c));
                                    }
                                    // Every scanned character is counted, kept or not, so at most
                                    // 201 characters are examined.
                                    counter++;
                                    if (counter > 200) {
                                        //stop processing overly long clipboard text
                                        break;
                                    }
                                }
                            }
                            catch (Exception ex){
                                Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });

                    Button btnCopy = (Button) dialog.findViewById(R.id.buttonCopy);
                    btnCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboardManager.setText(textViewKeyboardeInput.getText().toString());
                            }
                           catch (Exception ex){
                                Toast.makeText(context,ex.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        }
                    });

                    // Copy is offered only when there is text to copy.
                    if(textViewKeyboardeInput.getText().length() == 0){
                        btnCopy.setVisibility(View.GONE);
                    }
                    else{
                        btnCopy.setVisibility(View.VISIBLE);
                    }

                    dialog.show();
                    // Returns false, leaving the long click unconsumed.
                    return false;
                }
            });
        }
        catch (Exception ex){}
    }

}
