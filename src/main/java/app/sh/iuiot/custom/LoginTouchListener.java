/*
 * Handles touches in the login dialog built by MessageDialogBuilder. Lifting a finger on a clear
 * icon empties its field. Pressing login validates the trimmed name and password, then sends the
 * request and shows a progress dialog. Cancel closes the dialog, while forget and register only
 * log.
 */
package app.sh.iuiot.custom;

import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;

import app.sh.iuiot.R;
import app.sh.iuiot.custom.MessageDialog.MessageDialogBuilder;
import app.sh.iuiot.utils.Log;

class LoginTouchListener implements View.OnTouchListener {
		final MessageDialogBuilder builder;
		LoginTouchListener(MessageDialogBuilder builder) {
			this.builder = builder;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == android.view.MotionEvent.ACTION_UP){
				switch (v.getId()) {
				
				case R.id.del_0:
					builder.userNameEdit.setText("");
					break;
				case R.id.del_1:
					builder.pwdEdit.setText("");
					break;
				
				
				default:
					break;
				}
			}else if(event.getAction() == android.view.MotionEvent.ACTION_DOWN){
				switch(v.getId()) {
				case R.id.forgetBtn:
					Log.println("goto forget password page");
					break;
				case R.id.registerBtn:
					Log.println("goto Register page");
					break;	
				case R.id.loginBtn:
					String userName = builder.userNameEdit.getText().toString().trim();
					String pwd = builder.pwdEdit.getText().toString().trim();
					boolean isRemember=builder.rememberCheck.isChecked();
					if(userName == null || userName.length()==0){
						builder.errInfo.setText(builder.context.getString(R.string.userName_null_msg));
						return true;
					}

					// Length is counted in bytes of the default charset, not in characters: under
					// Android's UTF-8, eleven three-byte characters make 33 bytes and are
					// rejected.
					if(userName.getBytes().length > 31 ){
						builder.errInfo.setText(builder.context.getString(R.string.router_manager_username_overflow));
						return true;
					}

					if(pwd == null || pwd.length()==0){
						builder.errInfo.setText(builder.context.getString(R.string.userPwd_null_msg));
						return true;
					}

					if(pwd.getBytes().length > 15 ){
						builder.errInfo.setText(builder.context.getString(R.string.router_manager_userpwd_overflow));
						return true;
					}
					
					builder.errInfo.setText("");
					builder.sendLoginRequest( userName,  pwd,
							 isRemember);
					
					// The progress dialog is created once and reused; the builder's initView
					// dismisses it when the next message is shown.
					if(builder.progressDialog==null) builder.progressDialog=new ProgressDialog(builder.context);
					builder.progressDialog.setMessage("Login..");
					builder.progressDialog.setIndeterminate(false);
					builder.progressDialog.setCancelable(true);
					builder.progressDialog.show();
					break;
				case R.id.cancelBtn:
					
					if(builder.dialog!=null) builder.dialog.dismiss();
					break;
				default:
					break;
				}

			}
			// Returning false lets the view go on with its normal touch handling.
			return false;

		}
	}
