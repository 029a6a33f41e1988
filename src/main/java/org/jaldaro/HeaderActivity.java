/*
 * Base activity for screens with a shared header. On every resume it wires the back view to finish
 * the activity, then fills the header logo and name from the category code in the intent's
 * "Category" extra. Subclasses must set a layout containing back, headerLogo and headerName before
 * onResume runs.
 */
package org.jaldaro;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.jaldaro.domain.Category;

public class HeaderActivity extends Activity implements View.OnClickListener{
	private View m_back = null;
	
	protected Category getCurrentCategory()
	{
		String categoryCode = getIntent().getStringExtra("Category");
		return Category.getCategory(categoryCode);
	}
	/**
	 * Looks up a drawable by name in the org.jaldaro package; the initial id is returned only if
	 * that lookup throws.
	 */
	protected int getDrawableResourceId(String name){
		int id = R.id.cctv;
		try{
			id = getResources().getIdentifier(name, "drawable", "org.jaldaro");
		}catch(Exception e){
			Log.e("HeaderActivity", name+" not found");
		}
		return id;
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		m_back = findViewById(R.id.back);
		m_back.setOnClickListener(this);
		Category category = getCurrentCategory();
		setHeaderCategoryInfo(category);
	}
	
	private void setHeaderCategoryInfo(Category category){
		ImageView image = (ImageView)findViewById(R.id.headerLogo);
		int srcId = category.getCategoryLogo();
		image.setImageResource(srcId);
		
		TextView tv = (TextView)findViewById(R.id.headerName);
		tv.setText(category.getDisplayName());
	}
}
