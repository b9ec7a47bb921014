package com.telratro.magoeannabepc;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telratro.magoeannabepc.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Démarre l'application : le serveur de remplacement (stubs/), puis l'écran de lancement MainActivity
 * sous Robolectric, et affiche ce que montre le premier écran.
 * mvn -q test -Dtest=Demarrage -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        dalvik.system.CloseGuard.setEnabled(false); // les curseurs que l'application ne ferme pas
        stubs.Lanceur.demarrer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        final ViewPager viewPager = activity.findViewById(R.id.htab_viewpager);
        Attente.jusqua(() -> viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == 4);
        TabLayout tabs = activity.findViewById(R.id.htab_tabs);
        System.out.println("Titre : " + activity.getSupportActionBar().getTitle());
        for (int t = 0; t < tabs.getTabCount(); t++) {
            System.out.println("Onglet " + tabs.getTabAt(t).getText() + " :");
            viewPager.setCurrentItem(t);
            Attente.jusqua(() -> true);
            Ecran.lignes(viewPager, t).forEach(l -> System.out.println("  " + l));
        }
    }
}
