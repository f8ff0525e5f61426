/*
 * Shows the new_home_menu layout and sets a fixed drawable on each of six image views. The two
 * imTest views get distinct drawables and the four imageG views share one. The click and news-feed
 * overrides do nothing.
 */
package com.vellalia;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class testview extends BaseActivity implements View.OnClickListener{
	ImageView im,im2,g1,g2,g3,g4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_home_menu);
		im= (ImageView)findViewById(R.id.imTest);

		im.setImageResource(R.drawable.plc_1200_623);
		im2= (ImageView)findViewById(R.id.imTest2);
		im2.setImageResource(R.drawable.plc_800_200);

		// The four views imageG1 to imageG4 all get the same plc_400_450 drawable.
		g1=(ImageView)findViewById(R.id.imageG1);
		g1.setImageResource(R.drawable.plc_400_450);
		
		g2=(ImageView)findViewById(R.id.imageG2);
		g2.setImageResource(R.drawable.plc_400_450);
		
		g3=(ImageView)findViewById(R.id.imageG3);
		g3.setImageResource(R.drawable.plc_400_450);
		
		g4=(ImageView)findViewById(R.id.imageG4);
		g4.setImageResource(R.drawable.plc_400_450);
	}

	@Override
	public void updateNewsFeed() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

}
