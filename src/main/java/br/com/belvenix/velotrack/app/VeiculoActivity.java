/*
 * Hosts the screens of one vehicle in a single container, showing one fragment at a time. The
 * vehicle arrives serialized in the veiculo extra. Fragment callbacks name a screen by a command
 * string, and the activity swaps the current fragment for a cached instance of that screen,
 * tracking it in mFragmentAtual. Back, the action-bar voltar item and voltar itself step from a
 * sub-screen to the main vehicle screen, or from status details to status, and close the activity
 * from the main screen. Each swap refreshes the menu so its first item reads Fechar or Voltar.
 */
package br.com.belvenix.velotrack.app;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import br.com.belvenix.velotrack.app.bean.Usuario;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.util.Serializador;
import br.com.belvenix.velotrack.app.util.TaskCustomizador;
import br.com.belvenix.velotrack.app.util.VelotrackSession;

public class VeiculoActivity extends AppCompatActivity implements 
	VeiculoFragment.OnFragmentVeiculoListener,VeiculoStatusFragment.OnVeiculoStatusFragmentInteractionListener,VelotrackActivity {

	private Veiculo mVeiculo;
	
	private VeiculoFragment mVeiculoFragment;
	private VeiculoInfoFragment mVeiculoInfoFragment;
	private VeiculoStatusFragment mVeiculoStatusFragment;
	private VeiculoComandosFragment mVeiculoComandosFragment;
	private Fragment mFragmentAtual;
	private VeiculoFiltroRotasFragment mVeiculoFiltroRotasFragment;
	
	private Serializador<Veiculo> veiculoSerializador;
	
	private Handler mHandler;
	private Usuario mUsuario;
	
	private Menu mMenu;
	
	public static final String COMANDO_INFO = "info";
	public static final String COMANDO_STATUS = "status";
	public static final String COMANDO_COMANDOS = "comandos";
	public static final String COMANDO_FILTRO_ROTAS = "filtro_rotas";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The handler is made before super.onCreate, where fragments restored after a recreation
		// already read it.
		mHandler = new Handler();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_veiculo);
		
		veiculoSerializador = new Serializador<Veiculo>();

		mUsuario = VelotrackSession.getInstance(this).carregar();
		
		if(getIntent().hasExtra("veiculo")){
			// The extra must be present: without it mVeiculo stays null and the title line below
			// throws.
			mVeiculo = veiculoSerializador.deserializarObjeto(getIntent().getByteArrayExtra("veiculo"));
		}

        getSupportActionBar().setTitle(mVeiculo.getVehicleCode());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Fragments are added only on first creation. After recreation, the fragment manager has
		// restored the screen shown, and it becomes mFragmentAtual; the other screens are made again
		// when needed.
		if(savedInstanceState == null){
			startFragments();
		} else{
			mFragmentAtual = getSupportFragmentManager().findFragmentById(R.id.espaco_fragments_veiculo);
		}
	}

	private void startFragments(){
		
		mVeiculoFragment = VeiculoFragment.newInstance();
		FragmentManager fm = getSupportFragmentManager();
		
		// commitAllowingStateLoss commits even after state was saved, at the cost that the change
		// may be lost on restore.
		fm.beginTransaction().add(R.id.espaco_fragments_veiculo, mVeiculoFragment).commitAllowingStateLoss();
		
		mFragmentAtual = mVeiculoFragment;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.veiculo, menu);
		mMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// Up (home) closes the activity from any screen, while the voltar item steps back one
		// screen first.
		if (id == R.id.action_voltar) {
			voltar();
		} else if(id == android.R.id.home){
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	public void voltar() {

		// mFragmentAtual is null only when recreation found no fragment in the container, and then
		// the activity just closes.
		if(mFragmentAtual != null){

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			// Every sub-screen returns to the main vehicle screen except status details; a
			// fragment of any other type leaves the screen as it is.
			if(mFragmentAtual instanceof VeiculoInfoFragment){
				// Only the transaction is guarded by this if; the assignment below runs either
				// way, and obterVeiculoFragment returns the same cached instance that was just
				// added.
				if(ft != null)
					ft.remove(mFragmentAtual).add(R.id.espaco_fragments_veiculo, obterVeiculoFragment()).commitAllowingStateLoss();
					mFragmentAtual = obterVeiculoFragment();

                controlarActionBar();

			} else if(mFragmentAtual instanceof VeiculoStatusFragment){
				if(ft != null)
					ft.remove(mFragmentAtual).add(R.id.espaco_fragments_veiculo, obterVeiculoFragment()).commitAllowingStateLoss();
					mFragmentAtual = obterVeiculoFragment();

                controlarActionBar();

			} else if(mFragmentAtual instanceof VeiculoComandosFragment){
				if(ft != null)
					ft.remove(mFragmentAtual).add(R.id.espaco_fragments_veiculo, obterVeiculoFragment()).commitAllowingStateLoss();
					mFragmentAtual = obterVeiculoFragment();

                controlarActionBar();

			} else if(mFragmentAtual instanceof VeiculoFragment){
				finish();

			}else if(mFragmentAtual instanceof VeiculoStatusDetalhesFragment){
				if(ft != null)
					ft.remove(mFragmentAtual).add(R.id.espaco_fragments_veiculo, obterVeiculoStatusFragment()).commitAllowingStateLoss();
					mFragmentAtual = obterVeiculoStatusFragment();

                controlarActionBar();

			}else if(mFragmentAtual instanceof VeiculoFiltroRotasFragment){
				if(ft != null)
                    ft.remove(mFragmentAtual).add(R.id.espaco_fragments_veiculo, obterVeiculoFragment()).commitAllowingStateLoss();
					mFragmentAtual = obterVeiculoFragment();

                controlarActionBar();
			}
		} else{
			finish();
		}
	}

    private void controlarActionBar() {
        // Makes the system call onPrepareOptionsMenu again, so it must come after mFragmentAtual
        // is updated.
        supportInvalidateOptionsMenu();
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Item 0 of the inflated veiculo menu reads Fechar on the main screen, where voltar closes
		// the activity, and Voltar on every other screen.
		if(mFragmentAtual instanceof VeiculoFragment){
			menu.getItem(0).setTitle("Fechar");
		} else{
			menu.getItem(0).setTitle("Voltar");
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// A new task is started on each resume, since an AsyncTask runs only once.
		new TaskCustomizador().execute(this);
	}
	
	@Override
	public void onBackPressed() {
		voltar();
	}

	@Override
	public void onVeiculoFragmentInteration(String comando,Bundle extras) {
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// An unknown command changes nothing, and the transaction begun above is then never
		// committed.
		if(comando.equals(COMANDO_INFO)){
			
			// As in voltar, only the commit depends on the if; the same cached instance is added
			// and stored.
			if(ft != null)
				ft.remove(mFragmentAtual).add(R.id.espaco_fragments_veiculo, obterVeiculoInfoFragment()).commitAllowingStateLoss();
				mFragmentAtual = obterVeiculoInfoFragment();

            controlarActionBar();

		} else if(comando.equals(COMANDO_STATUS)){

			if(ft != null)
				ft.remove(mFragmentAtual).add(R.id.espaco_fragments_veiculo, obterVeiculoStatusFragment()).commitAllowingStateLoss();
				mFragmentAtual = obterVeiculoStatusFragment();

            controlarActionBar();

        } else if(comando.equals(COMANDO_COMANDOS)){

			if(ft != null)
                ft.remove(mFragmentAtual).add(R.id.espaco_fragments_veiculo, obterVeiculoComandosFragment()).commitAllowingStateLoss();
				mFragmentAtual = obterVeiculoComandosFragment();

            controlarActionBar();

        } else if(comando.equals(COMANDO_FILTRO_ROTAS)){

			if(ft != null)
                ft.remove(mFragmentAtual).add(R.id.espaco_fragments_veiculo, obterVeiculoFiltroRotasFragment()).commitAllowingStateLoss();
				mFragmentAtual = obterVeiculoFiltroRotasFragment();

            controlarActionBar();

        }
	}

	@Override
	public void onVeiculoStatusFragmentInteraction(String detalhe) {
		// Details fragments are not cached: each selection builds a new one for the chosen item.
		VeiculoStatusDetalhesFragment usdf = VeiculoStatusDetalhesFragment.newInstance(mVeiculo,detalhe);
				
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		ft.remove(mFragmentAtual).add(R.id.espaco_fragments_veiculo, usdf).commitAllowingStateLoss();
		mFragmentAtual = usdf;

        controlarActionBar();
	}
	
	private VeiculoFragment obterVeiculoFragment(){
		// Lazy getters: each screen is built once per activity instance and reused on later
		// visits; after recreation these fields start null, so new instances are made.
		if(mVeiculoFragment == null){
			mVeiculoFragment = VeiculoFragment.newInstance();
		}
		
		return mVeiculoFragment;
	}
	
	private VeiculoInfoFragment obterVeiculoInfoFragment(){
		if(mVeiculoInfoFragment == null){
			mVeiculoInfoFragment = VeiculoInfoFragment.newInstance(mVeiculo);
		}
		return mVeiculoInfoFragment;
	}
	
	private VeiculoStatusFragment obterVeiculoStatusFragment(){
		if(mVeiculoStatusFragment == null){
			mVeiculoStatusFragment = VeiculoStatusFragment.newInstance(mVeiculo);
		}
		
		return mVeiculoStatusFragment;
	}
	
	private VeiculoComandosFragment obterVeiculoComandosFragment(){
		if(mVeiculoComandosFragment == null){
			mVeiculoComandosFragment = VeiculoComandosFragment.newInstance(mVeiculo);
		}
		return mVeiculoComandosFragment;
	}

    public VeiculoFiltroRotasFragment obterVeiculoFiltroRotasFragment(){
        if(mVeiculoFiltroRotasFragment == null){
            mVeiculoFiltroRotasFragment = VeiculoFiltroRotasFragment.newInstance(mVeiculo);
        }
        return mVeiculoFiltroRotasFragment;
    }

	@Override
	public Handler getHandler() {
		
		// Hands out the handler made before super.onCreate through the VelotrackActivity
		// interface.
		return mHandler;
	}

}
