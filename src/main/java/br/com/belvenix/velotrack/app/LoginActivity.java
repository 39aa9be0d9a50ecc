/*
 * Login screen. On first creation it checks the stored session, and when that already holds a user
 * id other than -1 it goes straight to PrincipalActivity. Otherwise the user types credentials,
 * and the button or the keyboard's done/go action starts a TaskLogin. The task shows a waiting
 * dialog and calls the web service off the main thread, then either saves the user name and
 * navigates or shows an error. Every UI change the task makes goes through mHandler, which is
 * created on the main thread.
 */
package br.com.belvenix.velotrack.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.services.WebServiceVelotrack;
import br.com.belvenix.velotrack.app.util.GCMUtil;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

import java.net.UnknownHostException;

public class LoginActivity extends AppCompatActivity implements VelotrackActivity {

	private Button mBotaoAcessar;
	private Button mBotaoRegistrarAparelho;

	private EditText mCampoUsuario;
	private EditText mCampoSenha;

	private TextView mMsgErro;
	private ProgressDialog mDialogAguarde;
    private GCMUtil gcm;
	private VelotrackSession mVelotrackSession;
	private Usuario mUsuario;

	private WebServiceVelotrack mWebServiceVelotrack;

	private TaskLogin mTaskLogin;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_login);

		mWebServiceVelotrack = WebServiceVelotrack.getInstance(this);
		mHandler = new Handler();

		mVelotrackSession = VelotrackSession.getInstance(this);
		// Skipped on recreation so a restored screen does not redirect again; the form below is
		// built in both cases.
		if(savedInstanceState == null){
			mUsuario = mVelotrackSession.carregar();
	
			if(!(mUsuario.getId() == -1)){
				logou();
			}
		}
		
		Toolbar toolbar_main =  (Toolbar) findViewById(R.id.activity_login_toolbar);
		setSupportActionBar(toolbar_main);
		getSupportActionBar().setLogo(R.drawable.logo);
		getSupportActionBar().setTitle("");

		startViewElements();
		startDialogElements();
	}

	private void startDialogElements() {
		mDialogAguarde = new ProgressDialog(this);
		mDialogAguarde.setMessage(getResources().getString(R.string.aguarde));
		mDialogAguarde.setCancelable(false);
	}

	private void startViewElements() {
		mBotaoAcessar = (Button) findViewById(R.id.botao_acessar);
		mBotaoAcessar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});

		mBotaoRegistrarAparelho = (Button) findViewById(R.id.botao_registrar_device);
		mBotaoRegistrarAparelho.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(getString(R.string.url_registro));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// The register button is made visible only when the registration URL resource is not
		// empty; otherwise it keeps the visibility set in the layout.
		if(!getString(R.string.url_registro).equals("")){
		    mBotaoRegistrarAparelho.setVisibility(Button.VISIBLE);
        }

		mCampoUsuario = (EditText)findViewById(R.id.campo_usuario);
		mCampoUsuario.clearFocus();
		mCampoSenha = (EditText)findViewById(R.id.campo_senha);
		mMsgErro = (TextView)findViewById(R.id.msg_erro);
		
		loadUserAndPass();
		
		mCampoSenha.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO){
					login();

					return true;
				}

				return false;
			}
		});
	}

    /**
     * Keys in a preferences file named after this class. The last successful user is kept there to
     * prefill the form; the password is not kept, and one stored before is removed.
     */
    private final String USER_KEY = "0";
    private final String PASS_KEY = "1";
	private void storeUserAndPass(String user, String pass) {
		SharedPreferences sp = getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);

		Editor editor = sp.edit();

		editor.putString(USER_KEY, user);
		editor.remove(PASS_KEY);

		editor.commit();
	}
	
	private void loadUserAndPass(){
		SharedPreferences sp = getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
		
		mCampoUsuario.setText(sp.getString(USER_KEY, ""));
		// Because storeUserAndPass removes this key, the password field comes up empty after any
		// successful login.
		mCampoSenha.setText(sp.getString(PASS_KEY, ""));
	}

	private void login(){
		mMsgErro.setVisibility(TextView.INVISIBLE);

		// Cancela uma TaskLogin ainda em execução ou pendente
		if(mTaskLogin != null && (mTaskLogin.getStatus() == Status.RUNNING || mTaskLogin.getStatus() == Status.PENDING)){
			mTaskLogin.cancel(true);
		}

			// A new task is made on each call, since an AsyncTask instance can run only once.
			mTaskLogin = new TaskLogin();
			mTaskLogin.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	private void logou(){
		// navegar pra proxima tela
		mVelotrackSession.carregar();

		// Navigation is posted rather than done inline because TaskLogin calls this from its
		// background thread; CLEAR_TOP closes activities above an existing PrincipalActivity
		// instead of stacking another.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent it = new Intent();
				it.setClass(getApplicationContext(), PrincipalActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			}
		});
	}

	private void naoLogou(){
		// Called from the UI thread (empty fields) and from the background thread (rejected
		// login), so the view changes are posted to mHandler.
		mVelotrackSession.sair();

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mMsgErro.setText(R.string.texto_erro_login);
				mMsgErro.setVisibility(TextView.VISIBLE);
				mDialogAguarde.hide();
			}
		});
	}

	@Override
	public Handler getHandler() {

		return mHandler;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// A dialog still showing when the activity is destroyed would leak its window.
		if(mDialogAguarde != null){
			mDialogAguarde.dismiss();
		}
	}

	private void showErrorDialog(String message, String title){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message);
		builder.setTitle(title);
		builder.setCancelable(true);

		// The empty listener is enough, because pressing a dialog button closes the dialog by
		// default.
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog dialog = builder.create();

		dialog.show();

	}

	private class TaskLogin extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// onPreExecute already runs on the main thread, but posting queues the show ahead of
			// any hide that naoLogou posts next, so with an empty field the dialog is shown and
			// then hidden again.
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					mDialogAguarde.show();
				}
			});
			
			String usuario = mCampoUsuario.getText().toString();
			String pass = mCampoSenha.getText().toString();

			// With an empty field the task is cancelled here, so AsyncTask calls onCancelled
			// instead of onPostExecute, and the hide that naoLogou posts is what closes the
			// dialog.
			if(usuario.equals("") || pass.equals("")){
				naoLogou();
				cancel(true);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				String usuario = mCampoUsuario.getText().toString();
				String pass = mCampoSenha.getText().toString();
				
				// Each isCancelled check keeps a task that a newer login() call replaced from
				// navigating or showing an error after its successor has started.
				if(isCancelled()){
					return null;
				}

				if(mWebServiceVelotrack.login(usuario,pass)){
					if(isCancelled()){
						return null;
					}

					// The user is saved before navigating, so the form is prefilled on the next
					// launch.
					storeUserAndPass(usuario,pass);

					logou();
				} else{
					if(isCancelled()){
						return null;
					}

					naoLogou();
				}

				if(isCancelled()){
					return null;
				}
			}
			catch(UnknownHostException e){

				// A failed host lookup shows a connection toast, and onPostExecute still hides the
				// dialog.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(LoginActivity.this, "Verifique sua conexão com a internet", Toast.LENGTH_LONG).show();
					}
				});
			}
			catch(Exception e){

				// Any other failure is only logged, leaving the form as it was with no message
				// shown.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// Runs only for tasks that were not cancelled, whatever the login outcome or
			// exception.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mDialogAguarde.hide();
				}
			});
		}
	}

}
