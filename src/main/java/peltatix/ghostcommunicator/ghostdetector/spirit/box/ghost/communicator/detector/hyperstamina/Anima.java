/*
 * Drives simulated meter readings on an Activity: six progress bars are moved by timed loops, and
 * a row of text views shows their values. The constructor looks up every view and applies the
 * bebas font. animastart starts the loops for the sector, precision, strength and quality bars,
 * plus the text refresh. animastop clears all five handlers and drops the bars back to 1. The
 * potencia and intensidad bars move only when animaPbpotencia or animaPbintensidad is called from
 * outside, and each loop reposts itself from its own Runnable until its handler is cleared.
 */
package peltatix.ghostcommunicator.ghostdetector.spirit.box.ghost.communicator.detector.hyperstamina;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Random;
import java.util.UUID;

public class Anima{
    private TextView tp,ts,tf,tc,ti,tpr,tvtp,tvts,tvtpr,tvtf,tvtc,tvti;
    private ProgressBar pbpotencia,pbsector,pbfuerza,pbcalidad,pbintensidad,pbprecision;
    private TextView tvsignal;
    private Typeface typeface;
    private Context context;
    /**
     * Shared by all four loops and overwritten on each tick, so it refers only to the most
     * recently started animation.
     */
    private ObjectAnimator animationpbsector;

    /**
     * c must be an Activity whose layout contains every id looked up here; a missing text view
     * throws on setTypeface.
     */
    public Anima(Context c) {
        super();
        context=c;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/bebas.otf");

        tvsignal = ((Activity) context).findViewById(R.id.tvsignal);
        tp = ((Activity) context).findViewById(R.id.tp);
        tp.setTypeface(typeface);
        ts = ((Activity) context).findViewById(R.id.ts);
        ts.setTypeface(typeface);
        tpr = ((Activity) context).findViewById(R.id.tpr);
        tpr.setTypeface(typeface);
        tf = ((Activity) context).findViewById(R.id.tf);
        tf.setTypeface(typeface);
        tc = ((Activity) context).findViewById(R.id.tc);
        tc.setTypeface(typeface);
        ti = ((Activity) context).findViewById(R.id.ti);
        ti.setTypeface(typeface);
        tvtp = ((Activity) context).findViewById(R.id.tvtp);
        tvtp.setTypeface(typeface);
        tvts = ((Activity) context).findViewById(R.id.tvts);
        tvts.setTypeface(typeface);
        tvtpr = ((Activity) context).findViewById(R.id.tvtpr);
        tvtpr.setTypeface(typeface);
        tvtf = ((Activity) context).findViewById(R.id.tvtf);
        tvtf.setTypeface(typeface);
        tvtc = ((Activity) context).findViewById(R.id.tvtc);
        tvtc.setTypeface(typeface);
        tvti = ((Activity) context).findViewById(R.id.tvti);
        tvti.setTypeface(typeface);

        pbpotencia = ((Activity) context).findViewById(R.id.pbpotencia);
        pbsector = ((Activity) context).findViewById(R.id.pbsector);
        pbprecision = ((Activity) context).findViewById(R.id.pbprecision);
        pbfuerza = ((Activity) context).findViewById(R.id.pbfuerza);
        pbintensidad = ((Activity) context).findViewById(R.id.pbintensidad);
        pbcalidad = ((Activity) context).findViewById(R.id.pbcalidad);
    }

    public void animastart(){
        animaPbsector(context);
        animaPbprecision(context);
        animaPbfuerza(context);
        animaPbcalidad(context);
        actualizaTexts();
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on a handler, so loops queued by
     * repeated animastart calls stop as well.
     */
    public void animastop(){
        handlerActualizaTexts.removeCallbacksAndMessages(null);
        handlerFuerza.removeCallbacksAndMessages(null);
        handlerCalidad.removeCallbacksAndMessages(null);
        handlerPrecision.removeCallbacksAndMessages(null);
        handlerSector.removeCallbacksAndMessages(null);
        animaPbintensidad(1);
        animaPbpotencia(1);
        pbcalidad.setProgress(1);
        pbfuerza.setProgress(1);
        pbprecision.setProgress(1);
        pbsector.setProgress(1);
    }

    /**
     * Handlers built with no Looper bind to the thread that creates this object, so Anima must be
     * constructed on a thread that has a Looper, normally the UI thread.
     */
    final Handler handlerFuerza = new Handler();
    final Handler handlerActualizaTexts = new Handler();
    final Handler handlerSector = new Handler();
    final Handler handlerPrecision = new Handler();
    final Handler handlerCalidad = new Handler();

    private void actualizaTexts(){
        final Runnable r = new Runnable()
        {
            public void run()
            {
                // Each text is a space plus the bar's current value, e.g. " 42"; the first refresh
                // comes after 500 ms, then one every 1000 ms.
                tp.setText(" "+pbpotencia.getProgress());
                ts.setText(" "+pbsector.getProgress());
                tpr.setText(" "+pbprecision.getProgress());
                tf.setText(" "+pbfuerza.getProgress());
                tc.setText(" "+pbcalidad.getProgress());
                ti.setText(" "+pbintensidad.getProgress());
                handlerActualizaTexts.postDelayed(this, 1000);
            }
        }; handlerActualizaTexts.postDelayed(r, 500);
    }

    public void animaPbpotencia(int max){
        // Animates from the bar's current value to max over 5 s, slowing toward the end; animastop
        // passes 1 to bring the bar back down.
        ObjectAnimator animation = ObjectAnimator.ofInt(pbpotencia, "progress", pbpotencia.getProgress(), max);
        animation.setDuration(5000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    public void animaPbintensidad(int max){
        ObjectAnimator animation = ObjectAnimator.ofInt(pbintensidad, "progress", pbintensidad.getProgress(), max);
        // Same as animaPbpotencia, but over 10 s.
        animation.setDuration(10000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();

    }

    public void animaPbsector(final Context c){
        final Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                // Every tick writes a new random UUID after the signal label, so the text changes
                // once a second.
                tvsignal.setText(c.getResources().getString(R.string.signal)+" " + UUID.randomUUID().toString());
                handlerSector.postDelayed(this, 1000);
                // Below 100 the bar climbs by 5 over 2 s, starting from whatever value it shows at
                // the tick. Once a tick reads 100 or more, it falls to 0 over 1 s, so the bar
                // repeatedly rises and drops.
                if(pbsector.getProgress()>=100){
                    animationpbsector = ObjectAnimator.ofInt(pbsector, "progress", pbsector.getProgress(), 0);
                    animationpbsector.setDuration(1000);
                    animationpbsector.setInterpolator(new DecelerateInterpolator());
                    animationpbsector.start();
                }else{
                    animationpbsector = ObjectAnimator.ofInt(pbsector, "progress", pbsector.getProgress(), pbsector.getProgress()+5);
                    animationpbsector.setDuration(2000);
                    animationpbsector.setInterpolator(new DecelerateInterpolator());
                    animationpbsector.start();
                }
            }
        }; handlerSector.postDelayed(r, 1000);
    }

    public void animaPbprecision(final Context c){
        final Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                Random rand = new Random();
                // cap is 0..99. The next tick waits 40*cap ms and the bar glides to cap over the
                // same time, e.g. cap 50 gives 2000 ms toward 50; cap 0 reposts with no delay.
                int cap = rand.nextInt(100);
                handlerPrecision.postDelayed(this, 40*cap);
                animationpbsector = ObjectAnimator.ofInt(pbprecision, "progress", pbprecision.getProgress(), cap);
                animationpbsector.setDuration(40*cap);
                animationpbsector.setInterpolator(new DecelerateInterpolator());
                animationpbsector.start();
            }
        }; handlerPrecision.postDelayed(r, 0);
    }

    public void animaPbfuerza(final Context c){
        // A one-element array lets the anonymous Runnable write the value, since captured locals
        // must be effectively final.
        final int[] randomInt = new int[1];
        final Random r2 = new Random();
        final Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                // nextInt(11)+80 gives 80 to 90 inclusive; a new target every 10 ms with a 10 ms
                // animation makes the bar jitter in that band.
                randomInt[0] = r2.nextInt(91 - 80) + 80;
                handlerFuerza.postDelayed(this, 10);
                animationpbsector = ObjectAnimator.ofInt(pbfuerza, "progress", pbfuerza.getProgress(), randomInt[0]);
                animationpbsector.setDuration(10);
                animationpbsector.setInterpolator(new DecelerateInterpolator());
                animationpbsector.start();
            }
        }; handlerFuerza.postDelayed(r, 10);
    }

    public void animaPbcalidad(Context c){
        Activity activity = (Activity) c;
        // Finds the same view as the pbcalidad field and shadows it inside this method.
        ProgressBar pbcalidad = activity.findViewById(R.id.pbcalidad);
        final int[] randomInt = new int[1];
        final Random r2 = new Random();
        final Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                // nextInt(63)+35 gives 35 to 97. Each new target is animated over 15 s, and the
                // first change comes 15 s after start.
                randomInt[0] = r2.nextInt(98 - 35) + 35;
                handlerCalidad.postDelayed(this, 15000);
                animationpbsector = ObjectAnimator.ofInt(pbcalidad, "progress", pbcalidad.getProgress(), randomInt[0]);
                animationpbsector.setDuration(15000);
                animationpbsector.setInterpolator(new DecelerateInterpolator());
                animationpbsector.start();
            }
        }; handlerCalidad.postDelayed(r, 15000);
    }
}
